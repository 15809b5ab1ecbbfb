/*
 * Shows the outcome of a payment attempt on the recharge screen, using the result map it was
 * given. Only a resultStatus of exactly "9000" gives the success toast. It changes no stored state
 * and starts nothing else.
 */
package app.account;

import android.widget.Toast;

import com.elvator.keyboard.ui.RechargeActivity;

import java.util.Map;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * 支付宝支付结果协程：根据 resultStatus 提示支付结果。
 */
public final class PayResultNotifier extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Keys are matched by exact name, and only resultStatus is read.
     */
    public final Map<String, String> resultMap;
    public final RechargeActivity activity;

    public PayResultNotifier(Map<String, String> resultMap, RechargeActivity activity, Continuation continuation) {
        super(2, continuation);
        this.resultMap = resultMap;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((PayResultNotifier) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PayResultNotifier(this.resultMap, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(obj);
        
        String str = this.resultMap.get("resultStatus");
        // areEqual is null-safe, so a map without resultStatus, or any other string such as "9000
        // " with a trailing space, takes the failure branch.
        if (Intrinsics.areEqual(str, "9000")) {
            Toast.makeText(this.activity, "支付宝唤醒成功/支付完成", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, "支付宝支付取消或失败", Toast.LENGTH_SHORT).show();
        }
        return Unit.INSTANCE;
    }
}
