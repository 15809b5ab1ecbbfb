/*
 * Hosts two tabs, MonitorFragment and AccountFragment, in one container. It switches between them
 * by hiding and showing rather than replacing, so both keep their state. The bottom navigation
 * sends selections to a BottomNavListener built with this activity. switchFragment hides the
 * current tab, shows the requested one and records it in currentFragment. When the activity is
 * recreated, the fragments restored by the fragment manager take the place of the fresh instances
 * made in the constructor.
 */
package com.elvator.keyboard.ui;

import app.account.AccountFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import android.os.Bundle;

import app.account.MonitorFragment;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

import com.elvator.keyboard.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.account.BottomNavListener;

import androidx.appcompat.app.AppCompatActivity;

public final class MainActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;

    public Fragment currentFragment;
    public MonitorFragment monitorFragment;
    public AccountFragment accountFragment;

    /**
     * Both fragments are created eagerly, with monitor as the current tab. After a restore, these
     * new instances serve only as fallbacks for tags the fragment manager did not bring back.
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

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottomNav);

        // A null bundle means a first launch. Otherwise the fragment manager has already re-added
        // the fragments, and adding them again would duplicate them in the container.
        if (savedInstanceState == null) {
            // Add both tabs, leaving only the monitor tab visible
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The tags "account" and "monitor" must match the findFragmentByTag lookups in the
            // restore branch.
            transaction.add(R.id.fragmentContainer, this.accountFragment, "account");

            transaction.hide(this.accountFragment);

            transaction.add(R.id.fragmentContainer, this.monitorFragment, "monitor");

            transaction.commit();
        } else {
            // Reuse the fragments restored by the fragment manager
            Fragment restoredAccount = getSupportFragmentManager().findFragmentByTag("account");

            AccountFragment accountFragment = null;

            if (restoredAccount instanceof AccountFragment) {
                accountFragment = (AccountFragment) restoredAccount;
            }

            if (accountFragment == null) {
                accountFragment = this.accountFragment;
            }
            this.accountFragment = accountFragment;

            Fragment restoredMonitor = getSupportFragmentManager().findFragmentByTag("monitor");

            MonitorFragment monitorFragment = null;

            if (restoredMonitor instanceof MonitorFragment) {
                monitorFragment = (MonitorFragment) restoredMonitor;
            }

            if (monitorFragment == null) {
                monitorFragment = this.monitorFragment;
            }
            this.monitorFragment = monitorFragment;
            // After a restore, the current tab is the restored tab that is not hidden.
            this.currentFragment = monitorFragment;
            // Example: if the account tab was showing when the activity was recreated, it is added
            // and not hidden, so it becomes current. In every other case the monitor tab is
            // current.
            if (accountFragment.isAdded() && !accountFragment.isHidden()) {
                this.currentFragment = accountFragment;
            }
        }

        bottomNavigationView.setOnItemSelectedListener(new BottomNavListener(this));
    }

    public final void switchFragment(Fragment fragment) {
        // Selecting the tab that is already current does nothing, so no empty hide/show
        // transaction is committed.
        if (Intrinsics.areEqual(this.currentFragment, fragment)) {
            return;
        }

        FragmentManager host = getSupportFragmentManager();

        FragmentTransaction transaction = host.beginTransaction();

        transaction.hide(this.currentFragment);

        FragmentManager fragmentManager = fragment.isAdded() ? fragment.getParentFragmentManager() : null;
        // Thrown before commit, so the hide is never applied and currentFragment keeps its old
        // value.
        if (fragmentManager != null && fragmentManager != host) {
            throw new IllegalStateException(
                    "Cannot show Fragment attached to a different FragmentManager. Fragment " + fragment.toString() + " is already attached to a FragmentManager.");
        }

        // Show the target fragment
        transaction.show(fragment);

        transaction.commit();
        this.currentFragment = fragment;
    }
}
