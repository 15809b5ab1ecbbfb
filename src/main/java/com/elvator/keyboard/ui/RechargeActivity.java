package com.elvator.keyboard.ui;

import E1.DialogConfirmListener;
import E1.FetchSubscriptionJob;
import E1.PollOrderStatusJob;
import E1.RechargeClickListener;

import F2.E_2;
import F2.f0_2;
import F2.k0_2;
import F2.y_2;

import I.j_2;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.lifecycle.I_2;

import com.elvator.keyboard.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import f.b_2;
import f.f_2;
import f.g;

import x2.h;

/**
 * Recharge screen; shows current points, plan choices and a pay button. Payment status is polled
 * while a blocking dialog is open.
 */
public final class RechargeActivity extends g {
    public static final int DEFAULT_VALUE = 0;

    public TextView tvCurrentPoints;
    public MaterialButton btnPay;
    public RadioButton radioPlan0;
    public RadioButton radioPlan1;
    public RadioButton radioPlan2;
    public RadioButton radioPlan3;
    public k0_2 payJob;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        View vToolbar = findViewById(R.id.toolbar);
        ((MaterialToolbar) vToolbar).setNavigationOnClickListener(new RechargeClickListener(this, 0));

        View vPoints = findViewById(R.id.tvCurrentPoints);
        h.d("findViewById(...)", vPoints);
        this.tvCurrentPoints = (TextView) vPoints;

        View vPay = findViewById(R.id.btnPay);
        h.d("findViewById(...)", vPay);
        this.btnPay = (MaterialButton) vPay;

        View vPlan1 = findViewById(R.id.radioPlan1);
        h.d("findViewById(...)", vPlan1);
        this.radioPlan1 = (RadioButton) vPlan1;

        View vPlan2 = findViewById(R.id.radioPlan2);
        h.d("findViewById(...)", vPlan2);
        this.radioPlan2 = (RadioButton) vPlan2;

        View vPlan3 = findViewById(R.id.radioPlan3);
        h.d("findViewById(...)", vPlan3);
        this.radioPlan3 = (RadioButton) vPlan3;

        View vPlan4 = findViewById(R.id.radioPlan4);
        h.d("findViewById(...)", vPlan4);
        // radioPlan4 is kept only in this local, unlike the other plans.
        RadioButton radioButton = (RadioButton) vPlan4;

        View vPlan0 = findViewById(R.id.radioPlan0);
        h.d("findViewById(...)", vPlan0);
        this.radioPlan0 = (RadioButton) vPlan0;

        TextView tvCurrentPoints = this.tvCurrentPoints;
        if (tvCurrentPoints == null) {
            h.g("tvCurrentPoints");
            throw null;
        }
        // Placeholder set before FetchSubscriptionJob starts, so the fetched value is written
        // after it.
        tvCurrentPoints.setText("\u2014");

        y_2.l(
                I_2.b(this), null, new FetchSubscriptionJob(this, null), 3);

        MaterialButton btnPay = this.btnPay;
        if (btnPay == null) {
            h.g("btnPay");
            throw null;
        }
        btnPay.setOnClickListener(new RechargeClickListener(this, 1));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // payJob is set only in startPayment, so it is null when no payment was started.
        // Cancelling it stops the polling along with the screen.
        f0_2 job = this.payJob;
        if (job != null) {
            job.b(null);
        }
    }

    /**
     * Opens a blocking dialog and polls the status of order str. The polling job gets the dialog,
     * so it can close it.
     */
    public final void startPayment(String str) {
        j_2 builder = new j_2(this);

        // Dialog parameters: title, message, not cancelable, negative button
        b_2 params = (b_2) builder.b;
        params.d = "Gateway Pending";
        params.f = "\u6b63\u5728\u76d1\u542c\u652f\u4ed8\u7f51\u5173\u56de\u8c03\uff0c\u652f\u4ed8\u5b8c\u6210\u540e\u7b97\u529b\u5c06\u81ea\u52a8\u6ce8\u5165\u3002";

        // Since the dialog cannot be dismissed by Back or an outside tap, Abort is the only way
        // the user can leave it.
        params.k = false;

        // Argument 2 selects the abort behaviour of the shared dialog listener.
        DialogConfirmListener abortListener = new DialogConfirmListener(2, this);
        params.i = "Abort";
        params.j = abortListener;

        f_2 dialog = builder.a();
        dialog.show();

        // The job is kept so onDestroy can cancel it.
        this.payJob = y_2.l(
                I_2.b(this), E_2.b, new PollOrderStatusJob(str, dialog, this, null), 2);
    }
}
