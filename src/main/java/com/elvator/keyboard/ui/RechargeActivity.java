/*
 * Shows the recharge screen. It binds the points label, pay button and plan radio buttons, starts
 * a FetchSubscriptionJob in the lifecycle scope, and passes toolbar and pay clicks to
 * RechargeClickListener with 0 and 1. startPayment opens a non-cancelable dialog and runs
 * PollOrderStatusJob on the IO dispatcher. The job is kept in payJob so onDestroy can cancel it.
 */
package com.elvator.keyboard.ui;

import app.account.DialogConfirmListener;
import java.util.concurrent.CancellationException;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.coroutines.EmptyCoroutineContext;

import app.account.FetchSubscriptionJob;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.account.PollOrderStatusJob;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import app.account.RechargeClickListener;

import com.elvator.keyboard.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.appcompat.app.AlertDialog;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

import androidx.appcompat.app.AppCompatActivity;

public final class RechargeActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    public TextView tvCurrentPoints;
    public MaterialButton btnPay;
    public RadioButton radioPlan0;
    public RadioButton radioPlan1;
    public RadioButton radioPlan2;
    public RadioButton radioPlan3;
    /**
     * Holds the most recent polling job from startPayment. It is null until a payment starts, and
     * a second call replaces the reference to the first.
     */
    public Job payJob;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        ((MaterialToolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new RechargeClickListener(this, 0));

        View vPoints = findViewById(R.id.tvCurrentPoints);
        Intrinsics.checkNotNullExpressionValue(vPoints, "findViewById(...)");
        this.tvCurrentPoints = (TextView) vPoints;

        View vPay = findViewById(R.id.btnPay);
        Intrinsics.checkNotNullExpressionValue(vPay, "findViewById(...)");
        this.btnPay = (MaterialButton) vPay;

        View vPlan1 = findViewById(R.id.radioPlan1);
        Intrinsics.checkNotNullExpressionValue(vPlan1, "findViewById(...)");
        this.radioPlan1 = (RadioButton) vPlan1;

        View vPlan2 = findViewById(R.id.radioPlan2);
        Intrinsics.checkNotNullExpressionValue(vPlan2, "findViewById(...)");
        this.radioPlan2 = (RadioButton) vPlan2;

        View vPlan3 = findViewById(R.id.radioPlan3);
        Intrinsics.checkNotNullExpressionValue(vPlan3, "findViewById(...)");
        this.radioPlan3 = (RadioButton) vPlan3;

        View vPlan4 = findViewById(R.id.radioPlan4);
        Intrinsics.checkNotNullExpressionValue(vPlan4, "findViewById(...)");
        RadioButton radioButton = (RadioButton) vPlan4;

        View vPlan0 = findViewById(R.id.radioPlan0);
        Intrinsics.checkNotNullExpressionValue(vPlan0, "findViewById(...)");
        this.radioPlan0 = (RadioButton) vPlan0;

        TextView tvCurrentPoints = this.tvCurrentPoints;
        if (tvCurrentPoints == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tvCurrentPoints");
            throw null;
        }
        // The points label starts with a single placeholder character.
        tvCurrentPoints.setText("\u2014");

        // EmptyCoroutineContext adds nothing to the lifecycle scope's context. The job therefore
        // starts on that scope's main-thread dispatcher and is cancelled with the activity.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new FetchSubscriptionJob(this, null));

        MaterialButton btnPay = this.btnPay;
        if (btnPay == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnPay");
            throw null;
        }
        btnPay.setOnClickListener(new RechargeClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Job job = this.payJob;
        if (job != null) {
            // Passing a null cause cancels with the default CancellationException. This stops
            // polling once the activity, and the dialog the job holds, are gone.
            job.cancel((CancellationException) null);
        }
    }

    /**
     * Opens a blocking dialog and polls the status of order orderId. The polling job gets the dialog,
     * so it can close it.
     */
    public final void startPayment(String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Dialog parameters: title, message, not cancelable, negative button
        builder.setTitle("Gateway Pending");
        builder.setMessage("\u6b63\u5728\u76d1\u542c\u652f\u4ed8\u7f51\u5173\u56de\u8c03\uff0c\u652f\u4ed8\u5b8c\u6210\u540e\u7b97\u529b\u5c06\u81ea\u52a8\u6ce8\u5165\u3002");

        // Back presses and outside touches do not dismiss the dialog, so it closes only through
        // the Abort button or the polling job.
        builder.setCancelable(false);

        DialogConfirmListener abortListener = new DialogConfirmListener(2, this);
        builder.setNegativeButton("Abort", abortListener);

        AlertDialog dialog = builder.create();
        // Shown before the job is launched, so the job receives a dialog that is already on
        // screen.
        dialog.show();

        // On the IO dispatcher the polling runs off the main thread. Because it is in the
        // lifecycle scope, it is also cancelled on destroy.
        this.payJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new PollOrderStatusJob(orderId, dialog, this, null));
    }
}
