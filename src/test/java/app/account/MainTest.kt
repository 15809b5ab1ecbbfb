/*
 * Checks the main screen's two tabs. It covers which fragment is shown, the account tab's points,
 * colour and low-points label at 99 and 100, phone masking, its buttons, and fragment reuse after
 * recreate. It then covers tab switching after recreate, logout through its two dialogs, and the
 * monitor tab's keyboard and service states.
 */
package app.account

import android.content.DialogInterface
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.elvator.keyboard.R
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.ui.ConfigActivity
import com.elvator.keyboard.ui.LoginActivity
import com.elvator.keyboard.ui.MainActivity
import com.elvator.keyboard.ui.RechargeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest : AppTest() {
    /**
     * Resolves a colour resource to its value, for comparing with a TextView's current text
     * colour.
     */
    private fun color(id: Int) = ContextCompat.getColor(app, id)

    // issue 5: opens on the monitor tab; the account tab shows the server's points by the low rule, the phone, the state; its buttons
    @Test fun accountTab() {
        signIn()
        // 99 shows as low and 100 as normal, so the low-points boundary lies between these two
        // reads.
        server.setPoints(PHONE, 99)
        serverUp()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val a = c.get()
        assertTrue(a.monitorFragment.isVisible && a.accountFragment.isHidden)
        a.findViewById<BottomNavigationView>(R.id.bottomNav)!!.selectedItemId = R.id.nav_account
        // Selecting the tab posts the fragment change, and idling runs it before the visibility
        // check.
        shadowOf(a.mainLooper).idle()
        val f = a.accountFragment
        assertTrue(f.isVisible && a.monitorFragment.isHidden)
        until { f.tvPoints.text.toString() == "99" }
        assertEquals(color(R.color.status_offline), f.tvPoints.currentTextColor)
        assertEquals(View.VISIBLE, f.tvPointsLow.visibility)
        assertEquals("按量计费", f.pointsHint.text.toString())
        // The phone shows its first three and last four digits, with four masked in between.
        assertEquals("138****5678", f.tvPhone.text.toString())
        assertEquals("● 已登录", f.tvLoginState.text.toString())
        assertEquals(color(R.color.status_online), f.tvLoginState.currentTextColor)

        server.setPoints(PHONE, 100)
        // Pausing and resuming makes the tab fetch the points again. The new total is also copied
        // into the saved config.
        c.pause().resume()
        until { f.tvPoints.text.toString() == "100" }
        assertEquals(color(R.color.points_normal), f.tvPoints.currentTextColor)
        assertEquals(View.GONE, f.tvPointsLow.visibility)
        assertEquals(100, ConfigManager.config.userPoints)

        f.requireView().findViewById<View>(R.id.btn_recharge)!!.performClick()
        assertEquals(RechargeActivity::class.java.name, started()!!.component!!.className)
        f.requireView().findViewById<View>(R.id.btn_settings)!!.performClick()
        assertEquals(ConfigActivity::class.java.name, started()!!.component!!.className)
        // After recreate exactly two fragments exist, and each tag resolves to the fragment the
        // new activity holds, so restore reuses them rather than adding copies.
        c.recreate()
        val fm = c.get().supportFragmentManager
        assertEquals(2, fm.fragments.size)
        assertSame(fm.findFragmentByTag("account"), c.get().accountFragment)
        assertSame(fm.findFragmentByTag("monitor"), c.get().monitorFragment)
    }

    // issue 16: recreated on the account tab, a tap on 监控 shows the monitor page and 账号 brings the account page back
    @Test fun tabsAfterRestore() {
        signIn()
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Selects a tab on the current activity and idles, so it still works after recreate.
        fun tap(id: Int) = c.get().run { findViewById<BottomNavigationView>(R.id.bottomNav)!!.selectedItemId = id; shadowOf(mainLooper).idle() }
        tap(R.id.nav_account)
        // The activity is recreated while the account tab is showing, which is the restore case
        // under test.
        c.recreate()
        val a = c.get()
        tap(R.id.nav_monitor)
        assertTrue(a.monitorFragment.isVisible && a.accountFragment.isHidden)
        tap(R.id.nav_account)
        assertTrue(a.accountFragment.isVisible && a.monitorFragment.isHidden)
    }

    // issue 5: logout asks, shows 正在退出, ends the session on the server, returns to the login screen
    @Test fun logout() {
        signIn()
        serverUp()
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.accountFragment.requireView().findViewById<View>(R.id.btn_logout)!!.performClick()
        val ask = dialog()
        assertEquals("退出当前账号", ask.title())
        // Confirming replaces the question with a progress dialog, which is read as the newest
        // dialog.
        ask.click(DialogInterface.BUTTON_POSITIVE)
        val wait = dialog()
        assertEquals("正在退出", wait.title())
        until { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        // The progress dialog is closed once the login screen starts, the saved token is blank and
        // the server received the logout request.
        assertFalse(wait.isShowing)
        assertEquals("", ConfigManager.config.accessToken)
        assertTrue(server.requestPaths().contains("/auth/logout/"))
    }

    // issue 5: keyboard not enabled: the dialog opens the input-method settings; the work-hours switch survives a restart
    @Test fun monitorTab() {
        signIn()
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get().monitorFragment
        assertEquals("键盘 ● 未启用", m.tvImeState.text.toString())
        // The dialog exists because the keyboard is not enabled, and its positive button opens the
        // system input-method settings.
        m.imeDialog.click(DialogInterface.BUTTON_POSITIVE)
        assertEquals("android.settings.INPUT_METHOD_SETTINGS", started()!!.action)
        assertFalse(m.switchWorkHours.isChecked)
        m.switchWorkHours.performClick()
        // Re-running app start reloads the config, so the switch state must come from storage.
        app.onCreate()
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get().monitorFragment
        assertTrue(again.switchWorkHours.isChecked)
    }

    // issue 5: with the service and the keyboard enabled the monitor tab says so and asks nothing
    @Test fun monitorEnabled() {
        // Marks the service enabled in the secure setting as package/class.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.packageName + "/com.elvator.keyboard.service.AutoReplyService")
        // Lists the keyboard among the shadow InputMethodManager's enabled input methods.
        shadowOf(app.getSystemService(InputMethodManager::class.java)).setEnabledInputMethodInfoList(
            listOf(InputMethodInfo(app.packageName, "com.elvator.keyboard.service.KeyboardService", "键盘", null)))
        signIn()
        val m = Robolectric.buildActivity(MainActivity::class.java).setup().get().monitorFragment
        assertEquals(listOf("自动回复服务 ● 已启用", "键盘 ● 已启用"), listOf(m.tvServiceState.text.toString(), m.tvImeState.text.toString()))
        assertEquals(color(R.color.status_online), m.tvImeState.currentTextColor)
        // With both enabled the dialog is never created, so the field stays null.
        assertNull(m.imeDialog)
    }
}
