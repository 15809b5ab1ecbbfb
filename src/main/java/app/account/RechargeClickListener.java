/*
 * Handles the recharge screen's buttons. Kind 0 closes the activity. Any other kind reads which
 * plan radio button is checked and launches createOrderAndPay in the activity's lifecycle scope.
 * That call posts the plan to /pay/create_order/ and, on a 2xx reply whose status is true and
 * which carries a data object, posts startPayment with the order id to the UI thread. It then runs
 * Alipay's payV2 with the order string and hands the result map to PayResultNotifier on the main
 * dispatcher. Each failed step shows a toast on the UI thread and stops.
 */
package app.account;

import android.view.View;
import android.widget.Toast;

import app.api.PostJsonRequestKt;

import com.alipay.sdk.app.PayTask;
import com.elvator.keyboard.ui.RechargeActivity;

import java.util.Map;
import org.json.JSONObject;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * 充值页按钮监听：0 返回，其余为下单并拉起支付宝支付
 */
public final class RechargeClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick: 0 goes back, and every other value starts a payment.
     */
    public final int kind;
    public final RechargeActivity activity;

    public RechargeClickListener(RechargeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RechargeActivity self = activity;
        switch (kind) {
            case 0:
                self.finish();
                break;
            default:
                // radioPlan4 has no field: it is the plan when none of radioPlan0..3 is checked.
                int plan;
                if (self.radioPlan0.isChecked()) {
                    plan = 0;
                } else if (self.radioPlan1.isChecked()) {
                    plan = 1;
                } else if (self.radioPlan2.isChecked()) {
                    plan = 2;
                } else if (self.radioPlan3.isChecked()) {
                    plan = 3;
                } else {
                    plan = 4;
                }
                // Creating the order and PayTask.payV2 both block, so they run on the IO dispatcher.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> createOrderAndPay(self, plan));
                break;
        }
    }

    /**
     * Off the main thread: creates the order, starts the pending dialog and the polling for it,
     * then hands the order to Alipay and its result to PayResultNotifier on the main thread.
     */
    public static Unit createOrderAndPay(RechargeActivity self, int plan) {
        try {
            // The body is {"plan":n,"pay_type":"alipay"}, where n is the 0–4 index chosen in
            // onClick.
            JSONObject body = new JSONObject().put("plan", plan).put("pay_type", "alipay");
            // runBlocking makes the suspend postJsonRequest a blocking call on this IO thread. Its
            // Pair holds the HTTP status code first and the body, which may be null, second.
            Pair result = (Pair) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> PostJsonRequestKt.postJsonRequest("/pay/create_order/", body, continuation));
            int statusCode = ((Number) result.getFirst()).intValue();
            String responseBody = (String) result.getSecond();
            // Example: a 500 status, or a 200 with no body, ends here with the network toast and
            // no order.
            if (statusCode < 200 || statusCode >= 300 || responseBody == null) {
                self.runOnUiThread(() -> Toast.makeText(self, "网络异常，请检查服务器连接", Toast.LENGTH_SHORT).show());
                return Unit.INSTANCE;
            }
            JSONObject reply = PostJsonRequestKt.parseReply(responseBody);
            JSONObject data = reply.optJSONObject("data");
            // A false or absent status, or a reply with no data object, shows the server's
            // message, or 下单失败 when there is none.
            if (!reply.optBoolean("status", false) || data == null) {
                String message = reply.optString("message", "下单失败");
                self.runOnUiThread(() -> Toast.makeText(self, message, Toast.LENGTH_SHORT).show());
                return Unit.INSTANCE;
            }
            String orderId = data.optString("order_id");
            // startPayment is posted to the UI thread before payV2 blocks this thread.
            self.runOnUiThread(() -> self.startPayment(orderId));
            Map<String, String> payResult = new PayTask(self).payV2(data.optString("order_string"), true);
            // The result map goes to PayResultNotifier on the main dispatcher because this code
            // runs on an IO thread.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), Dispatchers.getMain(), CoroutineStart.DEFAULT, new PayResultNotifier(payResult, self, null));
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Any failure, including a JSONException from put, is rethrown unchanged into the
            // launching coroutine.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown without being wrapped. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
