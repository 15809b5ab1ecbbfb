/*
 * Walks the login screen through the code request, the countdown, and a wrong and then a right
 * code, and then checks the saved session. It repeats the flow against an unreachable server and a
 * non-JSON server. It also checks that a 401 sends the user back to login with the session
 * cleared.
 */
package app.account

import android.content.Intent
import android.os.Looper
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.ui.LoginActivity
import com.elvator.keyboard.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginTest : AppTest() {
    // issue 4: code request and countdown, wrong code, right code, restart over the saved config
    @Test fun login() {
        serverUp()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Ten digits fail the local length check, so the toast comes at once and no request is
        // sent.
        a.etPhone.setText(PHONE.drop(1))
        a.btnGetCode.performClick()
        assertEquals("请输入正确的11位手机号", toast())
        // Eleven characters with a letter pass the length check but are rejected by the server,
        // hence the wait. This is the first of the two send_code requests counted below.
        a.etPhone.setText(PHONE.dropLast(1) + "x")
        a.btnGetCode.performClick()
        until { toast() == "手机号格式错误" }
        assertTrue(a.btnGetCode.isEnabled)
        a.etPhone.setText(PHONE)
        a.btnGetCode.performClick()
        assertFalse(a.btnGetCode.isEnabled)
        until { toast() == "验证码已发送" }
        // The two requests are the rejected one and the valid one.
        assertEquals(2, server.requestPaths().count { it == "/auth/send_code/" })
        assertTrue(a.btnGetCode.text.matches(Regex("\\d+s")))
        // Advancing the main looper clock sixty seconds runs the countdown to its end and
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertTrue(a.btnGetCode.isEnabled)
        assertEquals("获取验证码", a.btnGetCode.text.toString())

        val code = server.codeFor(PHONE)
        // Adding one modulo 1,000,000 and padding to six digits always gives a wrong code; for
        // example, 999999 becomes 000000.
        a.etVerifyCode.setText(String.format("%06d", (code.toInt() + 1) % 1000000))
        a.btnLogin.performClick()
        until { toast() == "验证码错误" }
        assertTrue(a.btnLogin.isEnabled)
        assertEquals("登 录", a.btnLogin.text.toString())
        assertFalse(a.isFinishing)

        a.etVerifyCode.setText(code)
        a.btnLogin.performClick()
        until { a.isFinishing }
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
        val token = ConfigManager.config.accessToken
        // Re-running app start reloads the saved config, showing that phone, token and the stub's
        // starting 200 points persisted.
        app.onCreate()
        assertEquals(listOf(PHONE, token, 200), ConfigManager.config.run { listOf(userPhone, accessToken, userPoints) })
        // Only create() runs here, and a signed-in user makes the login screen finish at once and
        // start the main screen.
        val again = Robolectric.buildActivity(LoginActivity::class.java).create().get()
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, started()!!.component!!.className)
    }

    // issue 4: the server down: code request and login toast their network errors and restore their buttons
    @Test fun serverDown() {
        // No serverUp call here, so the base property keeps the unreachable value set by reset.
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.etPhone.setText(PHONE)
        a.btnGetCode.performClick()
        until { toast() == "网络请求失败" }
        assertEquals(listOf(true, "获取验证码"), listOf(a.btnGetCode.isEnabled, a.btnGetCode.text.toString()))
        // Login must fail on the network itself, independent of the earlier code request.
        a.etVerifyCode.setText("123456")
        a.btnLogin.performClick()
        until { toast() == "网络异常，请检查服务器连接" }
        assertTrue(a.btnLogin.isEnabled)
        assertEquals("登 录", a.btnLogin.text.toString())
        // Neither failure started an activity.
        assertNull(started())
    }

    // issue 20: a 2xx reply that is not JSON: code request and login toast their failures and restore their buttons
    @Test fun notJsonReply() {
        // A reply that cannot be parsed gives different toasts from a network failure, so this
        // checks the parse path apart from the network path.
        serverNotJson()
        val a = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        a.etPhone.setText(PHONE)
        a.btnGetCode.performClick()
        until { toast() == "发送失败" }
        assertEquals(listOf(true, "获取验证码"), listOf(a.btnGetCode.isEnabled, a.btnGetCode.text.toString()))
        a.etVerifyCode.setText("123456")
        a.btnLogin.performClick()
        until { toast() == "登录失败" }
        assertTrue(a.btnLogin.isEnabled)
        assertNull(started())
    }

    // issue 4: a 401 (unknown token) brings the login screen back as a new task with the token cleared
    @Test fun kickOut() {
        serverUp()
        ConfigManager.config.userPhone = PHONE
        // A token the stub does not know makes the main screen's first authenticated call answer
        // 401.
        ConfigManager.config.accessToken = "stale"
        ConfigManager.saveConfig()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // peek leaves the intent queued so that started() can take it next.
        until { shadowOf(app).peekNextStartedActivity() != null }
        val i = started()!!
        assertEquals(LoginActivity::class.java.name, i.component!!.className)
        // Exactly these two flags are required: they clear the back stack, so login becomes the
        // only task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, i.flags)
        // Reloading from storage shows that phone and token were cleared in the saved config and
        // not only in memory.
        ConfigManager.init(app)
        assertEquals(listOf("", ""), listOf(ConfigManager.config.userPhone, ConfigManager.config.accessToken))
    }
}
