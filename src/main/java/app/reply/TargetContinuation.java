/*
 * Continuation for ReadAndRouteStep.handle: it keeps the resumed value in result, sets label's
 * sign bit to flag a resume, and re-enters handle with null arguments so handle reads its state
 * from this object.
 */
package app.reply;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** handle 的 continuation。 */
public final class TargetContinuation extends ContinuationImpl {

    public TargetContinuation(ReadAndRouteStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public Object result;
    public int label;
    public final ReadAndRouteStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        label |= Integer.MIN_VALUE;
        return owner.handle(null, null, this);
    }
}
