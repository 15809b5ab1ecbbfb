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


    public LocateStep step;
    public ChatTask task;
    public ServiceContext ctx;
    public List rows;
    public Integer startIndex;
    public MessageRow row;
    public MessageRow liveRow;
    public boolean probe;
    public int index;
    public int tries;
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
