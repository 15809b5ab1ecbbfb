package app.account;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvator.keyboard.infra.config.ConfigManager;
import com.elvator.keyboard.ui.LoginActivity;
import com.elvator.keyboard.ui.MainActivity;

import org.json.JSONObject;

/**
 * 登录请求结果处理协程：恢复登录按钮，成功时保存账号信息并进入首页。
 */
public final class LoginResponseHandler extends p2.h implements w2.p_2 {
    public final LoginActivity activity;
    public final int statusCode;
    public final String body;
    public final String phone;

    public LoginResponseHandler(LoginActivity activity, int statusCode, String body, String phone, n2.d_2 continuation) {
        super(2, continuation);
        this.activity = activity;
        this.statusCode = statusCode;
        this.body = body;
        this.phone = phone;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return ((LoginResponseHandler) create((F2.w_2) obj, (n2.d_2) obj2)).invokeSuspend(j2.g.a);
    }

    @Override
    public final n2.d_2 create(Object obj, n2.d_2 continuation) {
        return new LoginResponseHandler(this.activity, this.statusCode, this.body, this.phone, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            o2.a_2 coroutineIntrinsics = o2.a_2.COROUTINE_SUSPENDED;
            d1.a_2.k(obj);
            
            // The button is restored before any status check, so it comes back on network failure,
            // rejection and success alike.
            View button = this.activity.btnLogin;
            if (button != null) {
                button.setEnabled(true);
                
                TextView btnLoginTextview = this.activity.btnLogin;
                if (btnLoginTextview != null) {
                    btnLoginTextview.setText("登 录");
                    
                    // Any 2xx counts as transport success: 200 and 299 pass, 300 does not.
                    boolean isSuccess = 200 <= this.statusCode && this.statusCode < 300;
                    // A null body is treated the same as a non-2xx status.
                    if (!isSuccess || this.body == null) {
                        Toast.makeText(this.activity, "网络异常，请检查服务器连接", 0).show();
                        return j2.g.a;
                    }

                    // Malformed JSON throws JSONException here. It is rethrown unchecked, after
                    // the button has already been restored.
                    JSONObject jSONObject = new JSONObject(this.body);
                    // A missing status reads as false and shows the server message, or 登录失败 when
                    // there is none.
                    if (jSONObject.optBoolean("status", false)) {
                        JSONObject data = jSONObject.optJSONObject("data");
                        // When status is true but there is no data object, the method returns
                        // without a toast, without saving and without navigating.
                        if (data == null) {
                            return j2.g.a;
                        }
                        String accessToken = data.optString("access_token");
                        // A missing points value is saved as 0.
                        int points = data.optInt("points", 0);

                        Context context = ConfigManager.appContext;
                        String targetPhone = this.phone;
                        x2.h.b(accessToken);
                        x2.h.e("phone", targetPhone);
                        
                        ConfigManager.config.setUserPhone(targetPhone);
                        ConfigManager.config.setAccessToken(accessToken);
                        ConfigManager.config.setUserPoints(points);
                        // All three fields are set before the single saveConfig call, so they are
                        // written together.
                        ConfigManager.saveConfig();

                        Toast.makeText(this.activity, jSONObject.optString("message", "登录成功"), 0).show();
                        
                        LoginActivity me = this.activity;
                        me.getClass();
                        // MainActivity is started and this activity finished, so Back does not
                        // return to the login screen.
                        me.startActivity(new Intent(me, MainActivity.class));
                        me.finish();
                    } else {
                        Toast.makeText(this.activity, jSONObject.optString("message", "登录失败"), 0).show();
                    }
                    return j2.g.a;
                } else {
                    x2.h.g("btnLogin");
                    throw null;
                }
            } else {
                x2.h.g("btnLogin");
                throw null;
            }
        } catch (Throwable thrown) {
            // The throwable is rethrown unchanged. The RuntimeException return type only lets this
            // call follow throw; sneakyThrow never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    // 不声明地重新抛出受检异常（如 JSONException）
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
