package app.reply;

import android.view.accessibility.AccessibilityNodeInfo;

import app.chatflow.Navigator;
import app.popup.ObservationToken;
import app.popup.ScreenObserver;
import snapshot.NodeRecycler;
import app.task.ServiceContext;

/**
 * 无参闭包：kind 0 判断当前活动窗口的根节点是否有子节点；
 * 其余 kind 刷新观察器，返回界面相对上次记录的令牌是否已变化，并记下新令牌。
 */
public final class WindowCheckLambda extends x2.i_2 implements w2.a_2 {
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
    public final Object b() {
        switch (this.kind) {
            case 0: {
                AccessibilityNodeInfo root = ((ServiceContext) this.captured).service.getRootInActiveWindow();
                boolean hasChildren = false;
                // With no active window the root is null and the result is false.
                if (root != null) {
                    int childCount;
                    // The root is recycled on both paths, before rethrowing and after reading the
                    // count, so it must not be used after this block.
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
                // Refresh before comparing so matches checks the previous token against the
                // current screen, not a stale one.
                navigator.observer.refresh();
                x2.n_2 ref = (x2.n_2) this.captured;
                ObservationToken previous = (ObservationToken) ref.a;
                ScreenObserver observer = navigator.observer;
                boolean changed = !observer.matches(previous);
                // The new token is stored only after the comparison, so each call reports change
                // since the previous call.
                ref.a = observer.currentToken();
                return changed;
            }
        }
    }
}
