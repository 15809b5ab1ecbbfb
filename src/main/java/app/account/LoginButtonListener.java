/*
 * Handles the two buttons of the login screen by kind: 0 requests an SMS code for the typed phone
 * number, and any other kind submits the phone with the code. Both paths trim the input and
 * validate it, showing a toast and returning early on failure. They then disable the pressed
 * button before launching a coroutine in the activity's lifecycle scope, so a second tap cannot
 * start a duplicate request while one is in flight.
 */
package app.account;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import com.elvator.keyboard.ui.LoginActivity;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * 登录页按钮监听：0 获取验证码，其余为登录
 */
public final class LoginButtonListener implements View.OnClickListener {
    public final int kind;
    /**
     * The activity's views are Kotlin lateinit properties; reading one before it is set throws the
     * uninitialised-property exception seen in the checks below.
     */
    public final LoginActivity activity;

    public LoginButtonListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LoginActivity self = activity;
        switch (kind) {
            case 0:
                Intrinsics.checkNotNullParameter(self, "this$0");
                TextInputEditText inputField = self.etPhone;
                if (inputField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPhone");
                    throw null;
                }
                String phone = StringsKt.trim(String.valueOf(inputField.getText())).toString();
                // Only the length is checked, so any 11 characters pass. For example, "
                // 13812345678 " passes once trimmed, while a 10-character entry is rejected here.
                if (phone.length() != 11) {
                    Toast.makeText(self, "请输入正确的11位手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                View button = self.btnGetCode;
                if (button == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnGetCode");
                    throw null;
                }
                button.setEnabled(false);
                // 启动验证码倒计时
                self.codeTimer = new CodeCountdownTimer(self).start();
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SendSmsTask(phone, self, null));
                break;
            default:
                Intrinsics.checkNotNullParameter(self, "this$0");
                TextInputEditText phoneField = self.etPhone;
                if (phoneField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etPhone");
                    throw null;
                }
                String phoneVal = StringsKt.trim(String.valueOf(phoneField.getText())).toString();
                TextInputEditText codeField = self.etVerifyCode;
                if (codeField == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("etCode");
                    throw null;
                }
                String code = StringsKt.trim(String.valueOf(codeField.getText())).toString();
                // Both checks must pass: the phone must be 11 characters and the code non-empty.
                // The code's format is not checked.
                if (phoneVal.length() != 11 || code.length() == 0) {
                    Toast.makeText(self, "请输入手机号和验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                View loginButton = self.btnLogin;
                if (loginButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                    throw null;
                }
                loginButton.setEnabled(false);
                TextView btnLoginTextview = self.btnLogin;
                if (btnLoginTextview == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
                    throw null;
                }
                btnLoginTextview.setText("登录中...");
                // The button stays disabled with the 登录中... label; LoginResponseHandler is where
                // it is re-enabled and relabelled.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(self), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginTask(phoneVal, code, self, null));
                break;
        }
    }
}
