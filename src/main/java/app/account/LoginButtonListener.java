package app.account;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.I_2;

import com.elvator.keyboard.ui.LoginActivity;

/**
 * 登录页按钮监听：0 获取验证码，其余为登录
 */
public final class LoginButtonListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginButtonListener(LoginActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        LoginActivity self = activity;
        // 0 requests a code. Any other value, including the one used for the login button, logs
        // in.
        switch (kind) {
            case 0:
                x2.h.e("this$0", self);
                l.w_2 inputField = self.etPhone;
                if (inputField == null) {
                    x2.h.g("etPhone");
                    throw null;
                }
                String phone = E2.g.d0(String.valueOf(inputField.getText())).toString();
                // Only the length is checked, so any 11 characters pass whether or not they are
                // digits.
                if (phone.length() != 11) {
                    Toast.makeText(self, "请输入正确的11位手机号", 0).show();
                    return;
                }
                View button = self.btnGetCode;
                if (button == null) {
                    x2.h.g("btnGetCode");
                    throw null;
                }
                // The button is disabled and the countdown started before the SMS request goes
                // out. SmsCodeResponseHandler calls resetCodeButton only on failure.
                button.setEnabled(false);
                // 启动验证码倒计时
                self.codeTimer = new CodeCountdownTimer(self).start();
                F2.y_2.l(I_2.b(self), null, new SendSmsTask(phone, self, null), 3);
                break;
            default:
                x2.h.e("this$0", self);
                l.w_2 inputField2 = self.etPhone;
                if (inputField2 == null) {
                    x2.h.g("etPhone");
                    throw null;
                }
                String phoneVal = E2.g.d0(String.valueOf(inputField2.getText())).toString();
                l.w_2 inputField3 = self.etCode;
                if (inputField3 == null) {
                    x2.h.g("etCode");
                    throw null;
                }
                String code = E2.g.d0(String.valueOf(inputField3.getText())).toString();
                // Login needs an 11-character phone and a non-empty code. The code has no other
                // check.
                if (phoneVal.length() != 11 || code.length() == 0) {
                    Toast.makeText(self, "请输入手机号和验证码", 0).show();
                    return;
                }
                View button2 = self.btnLogin;
                if (button2 == null) {
                    x2.h.g("btnLogin");
                    throw null;
                }
                // The button is disabled and relabelled before the request. LoginResponseHandler
                // restores both at the start of handling the response.
                button2.setEnabled(false);
                TextView btnLoginTextview = self.btnLogin;
                if (btnLoginTextview == null) {
                    x2.h.g("btnLogin");
                    throw null;
                }
                btnLoginTextview.setText("登录中...");
                F2.y_2.l(I_2.b(self), null, new LoginTask(phoneVal, code, self, null), 3);
                break;
        }
    }
}
