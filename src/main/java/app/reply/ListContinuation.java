package app.reply;

import java.util.List;

import app.focus.MessageRow;
import app.task.ServiceContext;

/** waitForRowMatch 的 continuation。 */
public final class ListContinuation extends p2.c {

    public ListContinuation(TraceSource owner, n2.d_2 completion) {
        super(completion);
        this.owner = owner;
    }


    public ServiceContext L$0;
    public MessageRow L$1;
    public List L$2;
    public long J$0;
    public Object result;
    public int label;
    public final TraceSource owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit tells waitForRowMatch it is resuming from this object; the null
        // arguments are replaced by saved fields.
        label |= Integer.MIN_VALUE;
        return owner.waitForRowMatch(null, null, null, this);
    }
}
