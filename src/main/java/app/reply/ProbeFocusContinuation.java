package app.reply;

import java.util.List;

import app.focus.MessageRow;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** probeRowFocus 的 continuation。 */
public final class ProbeFocusContinuation extends ContinuationImpl {

    public ProbeFocusContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public Object ctx;
    public Object task;
    public MessageRow row;
    public List rowTexts;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // The sign bit marks a resume, so probeRowFocus reads its state from the saved fields
        // rather than the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.probeRowFocus(null, null, null, this);
    }
}
