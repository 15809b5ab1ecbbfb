package app.reply;

/** handle 的 continuation。 */
public final class TargetContinuation extends p2.c {

    public TargetContinuation(ReadAndRouteStep owner, n2.d_2 completion) {
        super(completion);
        this.owner = owner;
    }


    public Object result;
    public int label;
    public final ReadAndRouteStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // The sign bit marks a resume, so handle continues from the saved label instead of
        // treating this as a new call.
        label |= Integer.MIN_VALUE;
        return owner.handle(null, null, this);
    }
}
