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


    public LocateStep L$0;
    public Object L$1;
    public Object L$2;
    public Object L$3;
    public Object L$4;
    public ScanState L$5;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit marks a resume; scanListForTarget then restores state from the L$
        // and I$ fields, not the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.scanListForTarget(null, null, this);
    }
}
