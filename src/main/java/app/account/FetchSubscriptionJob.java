/*
 * Posts an empty JSON object to /user/profile/ and writes the returned points into
 * tvCurrentPoints. Label 0 sends the request and label 1 resumes with the (status, body) pair.
 * There is no switch to Dispatchers.Main here. The text view is therefore written on whatever
 * dispatcher the job was launched on, which must be the main thread.
 */
package app.account;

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
import kotlinx.coroutines.CoroutineScope;

/**
 * 充值页点数协程：向服务端查询当前点数并显示在 tvCurrentPoints。
 */
public final class FetchSubscriptionJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final RechargeActivity activity;
    /**
     * 0 before the request, 1 after it. Any other value means a resume without a start.
     */
    public int label;

    public FetchSubscriptionJob(RechargeActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((FetchSubscriptionJob) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FetchSubscriptionJob(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    // The label is set first, so a suspended request resumes into case 1.
                    this.label = 1;
                    obj = PostJsonRequestKt.postJsonRequest("/user/profile/", new JSONObject(), this);
                    if (obj == coroutineIntrinsics) {
                        return coroutineIntrinsics;
                    }
                    break;
                case 1:
                    ResultKt.throwOnFailure(obj);
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            Pair result = (Pair) obj;
            int statusCode = ((Number) result.getFirst()).intValue();
            String body = (String) result.getSecond();
            // On a failed request the placeholder stays.
            if (statusCode < 200 || statusCode >= 300 || body == null) {
                return Unit.INSTANCE;
            }
            JSONObject reply = PostJsonRequestKt.parseReply(body);
            JSONObject data = reply.optJSONObject("data");
            // A false status or a missing data object also leaves the text unchanged. A data
            // object without points shows "0", because optInt falls back to its default.
            if (reply.optBoolean("status", false) && data != null) {
                this.activity.tvCurrentPoints.setText(String.valueOf(data.optInt("points", 0)));
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // The original throwable, checked ones included, is rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
