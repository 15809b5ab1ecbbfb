/*
 * Polls /pay/order_status/ for one order id until the reply's data.paid is true. It then runs
 * RechargeSuccessHandler with the dialog and activity on the main dispatcher and ends. In the
 * loop, labels 0 and 2 send a request and 1 reads the answer. Label 2 is also the resume point
 * after the three-second delay, and 3 finishes after the handler. There is no attempt limit: only
 * a paid reply, cancellation or a thrown error ends it.
 */
package app.account;

import androidx.appcompat.app.AlertDialog;

import app.api.PostJsonRequestKt;

import com.elvator.keyboard.ui.RechargeActivity;

import org.json.JSONObject;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Dispatchers;

/**
 * 订单轮询协程：每隔几秒查询订单状态，支付完成后在主线程运行 RechargeSuccessHandler。
 * 取消 payJob（Abort 或离开页面）即停止轮询。
 */
public final class PollOrderStatusJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String orderId;
    public final AlertDialog dialog;
    public final RechargeActivity activity;
    /**
     * 0 first request, 1 awaiting an answer, 2 after a delay, 3 after the handler. Other values
     * mean a resume without a start.
     */
    public int label;

    public PollOrderStatusJob(String orderId, AlertDialog dialog, RechargeActivity activity, Continuation continuation) {
        super(2, continuation);
        this.orderId = orderId;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((PollOrderStatusJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new PollOrderStatusJob(this.orderId, this.dialog, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            // The loop lets a delay that returns without suspending go straight back to case 2 for
            // the next request.
            while (true) {
                switch (this.label) {
                    case 0:
                    // Label 2 is resumed after the delay, so each later request re-enters here.
                    case 2:
                        // A cancelled delay or request resumes with the cancellation, which ends
                        // the loop here.
                        ResultKt.throwOnFailure(obj);
                        this.label = 1;
                        obj = PostJsonRequestKt.postJsonRequest("/pay/order_status/", new JSONObject().put("order_id", this.orderId), this);
                        if (obj == coroutineIntrinsics) {
                            return coroutineIntrinsics;
                        }
                        // fall through: the answer came back without suspending
                    case 1:
                        ResultKt.throwOnFailure(obj);
                        Pair result = (Pair) obj;
                        int statusCode = ((Number) result.getFirst()).intValue();
                        String body = (String) result.getSecond();
                        // A non-2xx status, a null body, missing data or paid false all fall to
                        // the delay below. For example, three unpaid replies mean nine seconds of
                        // waiting before the fourth request.
                        if (200 <= statusCode && statusCode < 300 && body != null) {
                            JSONObject data = PostJsonRequestKt.parseReply(body).optJSONObject("data");
                            if (data != null && data.optBoolean("paid", false)) {
                                // The label is set before withContext, so resuming after the
                                // handler lands in case 3 and stops the loop.
                                this.label = 3;
                                if (BuildersKt.withContext(Dispatchers.getMain(), new RechargeSuccessHandler(this.dialog, this.activity, null), this) == coroutineIntrinsics) {
                                    return coroutineIntrinsics;
                                }
                                return Unit.INSTANCE;
                            }
                        }
                        // Unpaid or no answer: ask again in 3 s.
                        this.label = 2;
                        obj = DelayKt.delay(3000L, this);
                        if (obj == coroutineIntrinsics) {
                            return coroutineIntrinsics;
                        }
                        // After an immediate delay return, break leaves the switch and the loop
                        // picks up label 2.
                        break;
                    case 3:
                        ResultKt.throwOnFailure(obj);
                        return Unit.INSTANCE;
                    default:
                        throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
                }
            }
        } catch (Throwable thrown) {
            // The original throwable, checked ones and cancellation included, is rethrown
            // unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
