package app.account;

import android.widget.Toast;

import androidx.lifecycle.I_2;

import com.elvator.keyboard.ui.RechargeActivity;

import f.f_2;

/**
 * 充值成功处理协程：关闭对话框、提示成功并重新拉取信息。
 */
public final class RechargeSuccessHandler extends p2.h implements w2.p_2 {
    public final f_2 dialog;
    public final RechargeActivity activity;

    public RechargeSuccessHandler(f_2 dialog, RechargeActivity activity, n2.d_2 continuation) {
        super(2, continuation);
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((RechargeSuccessHandler) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new RechargeSuccessHandler(this.dialog, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        // The dialog is dismissed first, then the long toast (duration 1) is shown.
        this.dialog.dismiss();
        Toast.makeText(this.activity, "算力注入成功", 1).show();
        
        RechargeActivity self = this.activity;
        self.getClass();
        // The points refresh is started as a separate task for this activity and is not awaited
        // here, so this handler returns at once.
        F2.y_2.l(I_2.b(self), null, new PointsRefreshTask(self, null), 3);
        return j2.g.a;
    }
}
