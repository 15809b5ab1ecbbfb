package app.reply;

import app.focus.LocateSample;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** handle 的 continuation。 */
public final class SampleContinuation extends ContinuationImpl {

    public SampleContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public Object step;
    public Object ctx;
    public Object task;
    public Object graceDeadline;
    public LocateSample sample;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // The sign bit marks a resume, so handle reads its state from the fields above instead of
        // the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.handle(null, null, this);
    }
}
