/*
 * Runs a coroutine body that loads the account's points and plan and shows them on
 * AccountFragment. It posts an empty JSON object to /user/profile/ and resumes at label 1 if the
 * request suspends. A non-2xx status, a null body, a false status or missing data ends it
 * silently. Otherwise it saves the points through ConfigManager.updatePoints, writes them to
 * tvPoints with a low or normal colour, toggles tvPointsLow and puts the plan text in pointsHint.
 */
package app.account;

import android.view.View;

import app.api.PostJsonRequestKt;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;

import org.json.JSONObject;
import androidx.core.content.ContextCompat;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 账号信息协程：向服务端查询点数和套餐，保存点数并刷新账号页。
 */
public final class SubscriptionInfoLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AccountFragment fragment;
    /**
     * Resume point: 0 before the request, 1 after it. Any other value throws.
     */
    public int label;

    public SubscriptionInfoLoader(AccountFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((SubscriptionInfoLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SubscriptionInfoLoader(this.fragment, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            switch (this.label) {
                case 0:
                    ResultKt.throwOnFailure(obj);
                    this.label = 1;
                    // The profile request carries no fields, only an empty {} body.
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
            // Resumed on the view's lifecycle scope, so the views are touched on the main thread.
            Pair result = (Pair) obj;
            int statusCode = ((Number) result.getFirst()).intValue();
            String body = (String) result.getSecond();
            // On a failed request the locally stored points stay on screen.
            if (statusCode < 200 || statusCode >= 300 || body == null) {
                return Unit.INSTANCE;
            }
            JSONObject reply = PostJsonRequestKt.parseReply(body);
            JSONObject data = reply.optJSONObject("data");
            // A reply whose status is false or absent, or that has no data object, also leaves the
            // screen unchanged.
            if (!reply.optBoolean("status", false) || data == null) {
                return Unit.INSTANCE;
            }
            // A missing points field counts as 0, which is then saved and shown as low.
            int points = data.optInt("points", 0);
            ConfigManager.INSTANCE.updatePoints(points);

            AccountFragment self = this.fragment;
            self.tvPoints.setText(String.valueOf(points));
            // The same rule as AccountFragment.onResume: below 100 is low.
            boolean lowPoints = points < 100;
            // requireContext throws if the fragment is no longer attached when the reply arrives.
            self.tvPoints.setTextColor(ContextCompat.getColor(self.requireContext(), lowPoints ? R.color.status_offline : R.color.points_normal));
            self.tvPointsLow.setVisibility(lowPoints ? View.VISIBLE : View.GONE);
            // A missing plan field puts optString's default into the hint.
            self.pointsHint.setText(data.optString("plan"));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Failures are rethrown unchanged into the coroutine.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
