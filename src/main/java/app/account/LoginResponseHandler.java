/*
 * Applies a login reply on the login screen. The login button is restored first, whatever the
 * outcome. Then the status code and body are checked and the JSON is parsed. On a true status, the
 * phone, access token and points are stored in ConfigManager.config and saved, then MainActivity
 * is opened and the login screen finished. Every failure ends in a toast, except a successful
 * reply without a data object, which returns silently.
 */
package app.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.LoginActivity;
import com.elvator.keyboard.ui.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

/**
 * 登录请求结果处理协程：恢复登录按钮，成功时保存账号信息并进入首页。
 */
public final class LoginResponseHandler extends SuspendLambda implements Function2<Object, Object, Object> {
    public final LoginActivity activity;
    public final int statusCode;
    public final String body;
    /**
     * The phone as typed on the login screen; it is stored as the account phone rather than any
     * value from the reply.
     */
    public final String phone;

    public LoginResponseHandler(LoginActivity activity, int statusCode, String body, String phone, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.statusCode = statusCode;
        this.body = body;
        this.phone = phone;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LoginResponseHandler) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new LoginResponseHandler(this.activity, this.statusCode, this.body, this.phone, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The try wraps the whole body so a JSONException from parsing lands in the catch below.
        try {
            Object coroutineIntrinsics = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            ResultKt.throwOnFailure(obj);
            
            View button = this.activity.btnLogin;
            if (button != null) {
                button.setEnabled(true);
                
                TextView btnLoginTextview = this.activity.btnLogin;
                if (btnLoginTextview != null) {
                    btnLoginTextview.setText("登 录");
                    
                    // Any 2xx status counts: 200 and 299 pass, while 199 and 300 fail. A null body
                    // fails even with 200.
                    boolean isSuccess = 200 <= this.statusCode && this.statusCode < 300;
                    if (!isSuccess || this.body == null) {
                        Toast.makeText(this.activity, "网络异常，请检查服务器连接", Toast.LENGTH_SHORT).show();
                        return Unit.INSTANCE;
                    }

                    // Malformed JSON throws JSONException here; the catch below shows 登录失败.
                    JSONObject reply = new JSONObject(this.body);
                    // A missing or non-boolean status reads as false and takes the failure branch,
                    // showing the server's message or 登录失败.
                    if (reply.optBoolean("status", false)) {
                        JSONObject data = reply.optJSONObject("data");
                        if (data == null) {
                            return Unit.INSTANCE;
                        }
                        // org.json's optString returns an empty string, not null, when
                        // access_token is absent, so the null check passes and an empty token is
                        // stored.
                        String accessToken = data.optString("access_token");
                        // Missing or non-numeric points become 0, which AccountFragment then shows
                        // as a low balance.
                        int points = data.optInt("points", 0);

                        String targetPhone = this.phone;
                        Intrinsics.checkNotNull(accessToken);
                        Intrinsics.checkNotNullParameter(targetPhone, "phone");
                        
                        ConfigManager.config.setUserPhone(targetPhone);
                        ConfigManager.config.setAccessToken(accessToken);
                        ConfigManager.config.setUserPoints(points);
                        // The save happens before navigating, so the new token is already saved
                        // when MainActivity starts.
                        ConfigManager.saveConfig();

                        Toast.makeText(this.activity, reply.optString("message", "登录成功"), Toast.LENGTH_SHORT).show();
                        
                        LoginActivity me = this.activity;
                        me.getClass();
                        me.startActivity(new Intent(me, MainActivity.class));
                        // finish removes the login screen, so going back from MainActivity does
                        // not return to it.
                        me.finish();
                    } else {
                        Toast.makeText(this.activity, reply.optString("message", "登录失败"), Toast.LENGTH_SHORT).show();
                    }
                    return Unit.INSTANCE;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                throw null;
            }
        } catch (Throwable thrown) {
            // A 2xx reply that is not JSON fails like one without a status.
            if (thrown instanceof JSONException) {
                Toast.makeText(this.activity, "登录失败", Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
