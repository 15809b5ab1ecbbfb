package app.reply;

import android.view.accessibility.AccessibilityNodeInfo;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** searchContact 的 continuation。 */
public final class NodeContinuation extends ContinuationImpl {

    public NodeContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public Object step;
    public Object ctx;
    public Object task;
    public AccessibilityNodeInfo searchBox;
    public AccessibilityNodeInfo firstHit;
    public int polls;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit marks a resume; searchContact then takes its state from the fields
        // above, not the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.searchContact(null, null, this);
    }
}
