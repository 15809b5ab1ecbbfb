package app.reply;

import android.view.accessibility.AccessibilityNodeInfo;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** searchContact 的 continuation。 */
public final class SearchContactContinuation extends ContinuationImpl {

    public SearchContactContinuation(LocateStep owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }


    public Object L$0;
    public Object L$1;
    public Object L$2;
    public AccessibilityNodeInfo L$3;
    public AccessibilityNodeInfo L$4;
    public int I$0;
    public Object result;
    public int label;
    public final LocateStep owner;

    @Override
    public final Object invokeSuspend(Object p) {
        result = p;
        // Setting the sign bit marks a resume; searchContact then takes its state from the L$ and
        // I$ fields, not the null arguments.
        label |= Integer.MIN_VALUE;
        return owner.searchContact(null, null, this);
    }
}
