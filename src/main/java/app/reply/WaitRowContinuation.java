package app.reply;

import java.util.List;

import app.focus.MessageRow;
import app.task.ServiceContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** waitForRowMatch 的 continuation。 */
public final class WaitRowContinuation extends ContinuationImpl {

    public WaitRowContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public ServiceContext ctx;
    public MessageRow row;
    public List rows;
    public long deadline;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit tells waitForRowMatch it is resuming from this object; the null
        // arguments are replaced by saved fields.
        label |= Integer.MIN_VALUE;
        return owner.waitForRowMatch(null, null, null, this);
    }
}
