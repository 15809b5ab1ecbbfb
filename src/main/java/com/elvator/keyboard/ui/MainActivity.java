package com.elvator.keyboard.ui;

import E1.AccountFragment;
import E1.MonitorFragment;
import E1.ValueHolder;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.D_2;
import androidx.fragment.app.K_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.o_2;
import androidx.fragment.app.r_2;

import com.elvator.keyboard.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import f.g;

import x2.h;

/**
 * Hosts two tabs and swaps them by hiding and showing, rather than replacing, so each fragment
 * keeps its state.
 */
public final class MainActivity extends g {
    public static final int DEFAULT_VALUE = 0;

    public o_2 currentFragment;
    public MonitorFragment monitorFragment;
    public AccountFragment accountFragment;

    /**
     * These instances are used on first launch. After a restore they are only fallbacks for tags
     * the fragment manager did not bring back.
     */
    public MainActivity() {
        this.monitorFragment = new MonitorFragment();
        this.accountFragment = new AccountFragment();
        this.currentFragment = this.monitorFragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        View navView = findViewById(R.id.bottomNav);
        BottomNavigationView bottomNavigationView = ((BottomNavigationView) navView);

        if (savedInstanceState == null) {
            // Add both tabs, leaving only the monitor tab visible
            r_2 host = (r_2) this.q.b;
            host.g.getClass();

            a_2 transaction = new a_2(host.g);

            // The tags "account" and "monitor" must match the lookups in the restore branch.
            transaction.e(R.id.fragmentContainer, this.accountFragment, "account", 1);

            transaction.i(this.accountFragment);

            transaction.e(R.id.fragmentContainer, this.monitorFragment, "monitor", 1);

            transaction.d(false);
        } else {
            // Reuse the fragments restored by the fragment manager
            r_2 accountHost = (r_2) this.q.b;
            o_2 restoredAccount = accountHost.g.A("account");

            AccountFragment accountFragment = null;

            if (restoredAccount instanceof AccountFragment) {
                accountFragment = (AccountFragment) restoredAccount;
            }

            if (accountFragment == null) {
                accountFragment = this.accountFragment;
            }
            this.accountFragment = accountFragment;

            r_2 monitorHost = (r_2) this.q.b;
            o_2 restoredMonitor = monitorHost.g.A("monitor");

            MonitorFragment monitorFragment = null;

            if (restoredMonitor instanceof MonitorFragment) {
                monitorFragment = (MonitorFragment) restoredMonitor;
            }

            if (monitorFragment == null) {
                monitorFragment = this.monitorFragment;
            }
            this.monitorFragment = monitorFragment;
            // After a restore, the current tab is always taken to be the monitor tab, whichever
            // one was visible before.
            this.currentFragment = monitorFragment;
        }

        bottomNavigationView.setOnItemSelectedListener(new ValueHolder(this));
    }

    public final void switchFragment(o_2 fragment) {
        // Reselecting the current tab does nothing, so no empty transaction is committed.
        if (h.a(this.currentFragment, fragment)) {
            return;
        }

        r_2 host = (r_2) this.q.b;
        host.g.getClass();

        a_2 transaction = new a_2(host.g);

        transaction.i(this.currentFragment);

        D_2 fragmentManager = fragment.s;
        // A fragment owned by another manager cannot be shown in this transaction.
        if (fragmentManager != null && fragmentManager != transaction.p) {
            throw new IllegalStateException(
                    "Cannot show Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
        }

        // Operation 5 shows the target fragment
        K_2 showOp = new K_2(5, fragment);

        transaction.b(showOp);

        transaction.d(false);
        // Updated only after the commit call, so a throw above leaves the old tab recorded as
        // current.
        this.currentFragment = fragment;
    }
}
