/*
 * Gates entry to the app on a stored access token. With a non-blank token in ConfigManager.config
 * it goes straight to MainActivity and finishes; otherwise it shows the phone and
 * verification-code form. The get-code and login buttons are wired to LoginButtonListener with 0
 * and 1. resetCodeButton returns the get-code button to its idle state and stops any running
 * codeTimer.
 */
package com.elvator.keyboard.ui;

import app.account.LoginButtonListener;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import com.elvator.keyboard.R;
import com.elvator.keyboard.infra.config.ConfigManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class LoginActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    public TextInputEditText etPhone;
    public TextInputEditText etVerifyCode;
    public MaterialButton btnGetCode;
    public MaterialButton btnLogin;
    /**
     * Null when no countdown has been started; onDestroy and resetCodeButton both check for that
     * before cancelling.
     */
    public CountDownTimer codeTimer;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ConfigManager.AppConfig appConfig = ConfigManager.config;
        // A stored access token skips the login screen
        if (!StringsKt.isBlank(appConfig.getAccessToken())) {
            // This path returns before setContentView, so no view field is bound on it. Only the
            // null-safe onDestroy still runs afterwards.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_login);

        View phoneView = findViewById(R.id.etPhoneNumber);
        Intrinsics.checkNotNullExpressionValue(phoneView, "findViewById(...)");
        this.etPhone = (TextInputEditText) phoneView;

        View codeView = findViewById(R.id.etVerifyCode);
        Intrinsics.checkNotNullExpressionValue(codeView, "findViewById(...)");
        this.etVerifyCode = (TextInputEditText) codeView;

        View getCodeView = findViewById(R.id.btnGetCode);
        Intrinsics.checkNotNullExpressionValue(getCodeView, "findViewById(...)");
        this.btnGetCode = (MaterialButton) getCodeView;

        View loginView = findViewById(R.id.btnLogin);
        Intrinsics.checkNotNullExpressionValue(loginView, "findViewById(...)");
        this.btnLogin = (MaterialButton) loginView;

        MaterialButton getCodeButton = this.btnGetCode;
        if (getCodeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnGetCode");
            throw null;
        }
        getCodeButton.setOnClickListener(new LoginButtonListener(this, 0));

        MaterialButton loginButton = this.btnLogin;
        if (loginButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnLogin");
            throw null;
        }
        loginButton.setOnClickListener(new LoginButtonListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        CountDownTimer countDownTimer = this.codeTimer;
        if (countDownTimer != null) {
            // Cancelling stops a still-running countdown from firing after the activity is gone.
            countDownTimer.cancel();
        }
    }

    /**
     * Static, so callers must pass the LoginActivity explicitly. It requires that onCreate got
     * past the token check, because an unbound btnGetCode throws
     * UninitializedPropertyAccessException. The timer is cancelled first, so the countdown stops
     * before the button is re-enabled and relabelled.
     */
    public static final void resetCodeButton(LoginActivity loginActivity) {
        CountDownTimer countDownTimer = loginActivity.codeTimer;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        MaterialButton getCodeButton = loginActivity.btnGetCode;
        if (getCodeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnGetCode");
            throw null;
        }
        getCodeButton.setEnabled(true);

        MaterialButton codeButton = loginActivity.btnGetCode;
        if (codeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnGetCode");
            throw null;
        }
        // Sets the fixed idle label of the get-code button.
        codeButton.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
    }
}
