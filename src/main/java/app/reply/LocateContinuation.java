package app.reply;

import accessibility.ScanState;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** scanListForTarget 的 continuation。 */
public final class LocateContinuation extends ContinuationImpl {

    public LocateContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public LocateStep step;
    public Object ctx;
    public Object task;
    public Object rows;
    public Object candidates;
    public ScanState scanState;
    public int screenIndex;
    public int sawNewRows;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit marks a resume; scanListForTarget then restores state from the
        // fields above, not the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.scanListForTarget(null, null, this);
    }
}
