/*
 * Provides two no-argument checks chosen by kind. Kind 0 reads the active window root through the
 * ServiceContext held in captured. Any other kind treats owner as a Navigator and captured as a
 * Ref.ObjectRef holding the last ObservationToken, which it replaces on every call.
 */
package app.reply;

import android.view.accessibility.AccessibilityNodeInfo;

import app.chatflow.Navigator;
import app.popup.ObservationToken;
import app.popup.ScreenObserver;
import snapshot.NodeRecycler;
import app.task.ServiceContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * 无参闭包：kind 0 判断当前活动窗口的根节点是否有子节点；
 * 其余 kind 刷新观察器，返回界面相对上次记录的令牌是否已变化，并记下新令牌。
 */
public final class WindowCheckLambda extends Lambda implements Function0 {
    public final int kind;
    public final Object owner;
    public final Object captured;

    public WindowCheckLambda(Object owner, int kind, Object captured) {
        super(0);
        this.kind = kind;
        this.owner = owner;
        this.captured = captured;
    }


    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                AccessibilityNodeInfo root = ((ServiceContext) this.captured).service.getRootInActiveWindow();
                boolean hasChildren = false;
                // A missing root counts as having no children.
                if (root != null) {
                    int childCount;
                    try {
                        childCount = root.getChildCount();
                    } catch (Throwable e) {
                        NodeRecycler.recycle(root);
                        throw e;
                    }
                    if (childCount > 0) {
                        hasChildren = true;
                    }
                    NodeRecycler.recycle(root);
                }
                return hasChildren;
            }
            default: {
                Navigator navigator = (Navigator) this.owner;
                // Refreshing first makes matches and currentToken read the screen as it is now.
                navigator.observer.refresh();
                Ref.ObjectRef ref = (Ref.ObjectRef) this.captured;
                ObservationToken previous = (ObservationToken) ref.element;
                ScreenObserver observer = navigator.observer;
                boolean changed = !observer.matches(previous);
                // Storing the new token makes each call compare against the screen seen by the
                // previous call.
                ref.element = observer.currentToken();
                return changed;
            }
        }
    }
}
