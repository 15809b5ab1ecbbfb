/*
 * Counts down sixty seconds in one-second ticks and writes the whole seconds left onto
 * LoginActivity's code button. At the end it hands the button back to
 * LoginActivity.resetCodeButton.
 */
package app.account;

import android.os.CountDownTimer;

import com.elvator.keyboard.ui.LoginActivity;
import com.google.android.material.button.MaterialButton;

import kotlin.jvm.internal.Intrinsics;

/**
 * 验证码倒计时：60 秒，每秒在获取验证码按钮上显示剩余秒数，结束时恢复按钮。
 */
public final class CodeCountdownTimer extends CountDownTimer {
    public final LoginActivity activity;

    public CodeCountdownTimer(LoginActivity activity) {
        super(60000L, 1000L);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        MaterialButton button = this.activity.btnGetCode;
        // An unset button throws UninitializedPropertyAccessException naming btnGetCode, so the
        // timer must not start before the activity assigns it.
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnGetCode");
            throw null;
        }
        // Integer division floors, so 59400 ms left shows "59s".
        button.setText((millisUntilFinished / 1000) + "s");
    }

    @Override
    public void onFinish() {
        // The button comes back enabled with its idle label, as after a failed request.
        LoginActivity.resetCodeButton(this.activity);
    }
}
