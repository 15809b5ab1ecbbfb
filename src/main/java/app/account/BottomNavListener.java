/*
 * Maps bottom-navigation selections onto MainActivity.switchFragment, passing the fragment the
 * activity already holds for each tab.
 */
package app.account;

import android.view.MenuItem;

import com.elvator.keyboard.R;
import com.elvator.keyboard.ui.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * 底部导航监听：监控项切到监控页，账号项切到账号页。
 */
public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.nav_monitor) {
            this.activity.switchFragment(this.activity.monitorFragment);
        } else if (itemId == R.id.nav_account) {
            this.activity.switchFragment(this.activity.accountFragment);
        }
        // Returning true marks the tapped item as selected, even for an id that matches neither
        // branch and switches nothing.
        return true;
    }
}
