package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.L_2;
import androidx.lifecycle.I_2;

import com.elvator.keyboard.ui.RechargeActivity;

import f.f_2;

/**
 * 对话框按钮点击分发：0 退出登录，1 打开输入法设置，其余取消支付任务
 */
public final class DialogConfirmListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The type of target depends on kind. It is AccountFragment for 0, MonitorFragment for 1 and
     * RechargeActivity otherwise. A mismatch fails the cast only when the button is clicked.
     */
    public final Object target;

    public DialogConfirmListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            case 0:
                AccountFragment self = (AccountFragment) target;
                x2.h.e("this$0", self);
                T1.b_2 builder = new T1.b_2(self.A());
                f.b_2 params = (f.b_2) builder.b;
                params.d = "正在退出";
                params.f = "正在清理云端会话...";
                params.k = false;
                f_2 dialog = builder.a();
                dialog.show();
                L_2 vbL = self.N;
                // With no view lifecycle owner, the click throws after the waiting dialog has
                // already been shown.
                if (vbL == null) {
                    throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
                }
                F2.y_2.l(I_2.b(vbL), F2.E_2.b, new LogoutTask(dialog, null), 2);
                break;
            case 1:
                MonitorFragment mFrag = (MonitorFragment) target;
                x2.h.e("this$0", mFrag);
                mFrag.E(new Intent("android.settings.INPUT_METHOD_SETTINGS").addFlags(268435456));
                break;
            default:
                RechargeActivity activityRef = (RechargeActivity) target;
                x2.h.e("this$0", activityRef);
                F2.f0_2 localPayJob = activityRef.payJob;
                // A null payJob is skipped, so the click then has no further effect.
                if (localPayJob != null) {
                    localPayJob.b(null);
                }
                break;
        }
    }
}
