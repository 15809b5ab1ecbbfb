/*
 * Applies the reply to an SMS-code request on the login screen. A 2xx status with a body whose
 * JSON status is true only shows 验证码已发送 and leaves the code button as it is. Every other outcome
 * shows a toast and calls LoginActivity.resetCodeButton so the user can ask again. These are a
 * non-2xx status, a null body, a false status or unparseable JSON. Exceptions other than
 * JSONException are rethrown unwrapped.
 */
package app.account;

import android.widget.Toast;

import com.elvator.keyboard.ui.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * 发送验证码结果处理协程：解析回包、显示提示，失败时重置获取验证码按钮。
 */
public final class SmsCodeResponseHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int statusCode;
    public final String body;
    public final LoginActivity activity;

    public SmsCodeResponseHandler(int statusCode, String body, LoginActivity activity, Continuation continuation) {
        super(2, continuation);
        this.statusCode = statusCode;
        this.body = body;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((SmsCodeResponseHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SmsCodeResponseHandler(this.statusCode, this.body, this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            
            boolean isSuccess = 200 <= this.statusCode && this.statusCode < 300;
            // A 201 with a body goes on to parsing, while a 500, or a 200 with a null body, goes
            // to the network-failure branch.
            if (isSuccess && this.body != null) {
                // Malformed JSON throws here; the catch below shows 发送失败 and resets the code button.
                JSONObject reply = new JSONObject(this.body);
                // A missing status reads as false, so a reply without one counts as a failure.
                if (reply.optBoolean("status", false)) {
                    Toast.makeText(this.activity, "验证码已发送", Toast.LENGTH_SHORT).show();
                } else {
                    // Shows the server's message when present, otherwise 发送失败.
                    Toast.makeText(this.activity, reply.optString("message", "发送失败"), Toast.LENGTH_SHORT).show();
                    LoginActivity.resetCodeButton(this.activity);
                }
            } else {
                Toast.makeText(this.activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                LoginActivity.resetCodeButton(this.activity);
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // A 2xx reply that is not JSON fails like one without a status.
            if (thrown instanceof JSONException) {
                Toast.makeText(this.activity, "发送失败", Toast.LENGTH_SHORT).show();
                LoginActivity.resetCodeButton(this.activity);
                return Unit.INSTANCE;
            }
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes the cast unchecked, so the Throwable leaves as it is. The RuntimeException
        // return type is never produced and exists only so call sites can write throw.
        throw (T) thrown;
    }
}
