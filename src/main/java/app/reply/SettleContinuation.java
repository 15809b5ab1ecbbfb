package app.reply;

import app.popup.ObservationToken;
import app.task.ServiceContext;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** settleAfterActivate 的 continuation。 */
public final class SettleContinuation extends ContinuationImpl {

    public SettleContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public ServiceContext ctx;
    public ObservationToken token;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // The sign bit marks a resume, so settleAfterActivate reads its state from the fields above
        // instead of the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.settleAfterActivate(null, null, this);
    }
}
