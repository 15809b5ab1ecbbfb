package app.reply;

import java.util.List;

import com.elvator.keyboard.model.ChatTask;

import app.focus.MessageRow;
import app.task.ServiceContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** stepThroughRows 的 continuation。 */
public final class StepRowsContinuation extends ContinuationImpl {

    public StepRowsContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public LocateStep L$0;
    public ChatTask L$1;
    public ServiceContext L$2;
    public List L$3;
    public Integer L$4;
    public MessageRow L$5;
    public MessageRow L$6;
    public boolean Z$0;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit marks a resume; stepThroughRows restores its list, rows, index and
        // flag from the fields, not the null and false arguments.
        label |= Integer.MIN_VALUE;
        return owner.stepThroughRows(null, null, null, null, false, this);
    }
}
