package app.account;

import android.widget.Toast;

import com.elvator.keyboard.ui.RechargeActivity;

import java.util.Map;

/**
 * 支付宝支付结果协程：根据 resultStatus 提示支付结果。
 */
public final class PayResultNotifier extends p2.h implements w2.p_2 {
    public final Map<String, String> resultMap;
    public final RechargeActivity activity;

    public PayResultNotifier(Map<String, String> resultMap, RechargeActivity activity, n2.d_2 continuation) {
        super(2, continuation);
        this.resultMap = resultMap;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // create binds a new instance to the given continuation, carrying over the same result map
        // and activity; the first argument is not used.
        return ((PayResultNotifier) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new PayResultNotifier(this.resultMap, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
        d1.a_2.k(obj);
        
        String str = this.resultMap.get("resultStatus");
        // Only a resultStatus of exactly "9000" gets the success toast; every other value shows
        // the cancel-or-failure toast.
        if (x2.h.a(str, "9000")) {
            Toast.makeText(this.activity, "支付宝唤醒成功/支付完成", 0).show();
        } else {
            Toast.makeText(this.activity, "支付宝支付取消或失败", 0).show();
        }
        return j2.g.a;
    }
}
