/*
 * Base for Robolectric account tests. Each test class gets one stub app server and one plain local
 * HTTP page, and the tests switch the API base-URL system property between its saved value, the
 * stub and the page. Helpers sign in, wait on a condition, and read the latest toast, started
 * intent and dialog.
 */
package app.account

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elvator.keyboard.infra.config.ConfigManager
import com.sun.net.httpserver.HttpServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.AppServer
import stub.Host
import java.net.InetSocketAddress

/** The stand-in server for a test class; each test starts with it unreachable (the surefire setting). */
abstract class AppTest {
    companion object {
        const val PHONE = "13812345678"
        lateinit var server: AppServer
        private lateinit var page: HttpServer
        /**
         * Holds the property's value from class start, which is restored before each test and
         * after the class. The property must be set, since reset and close assert non-null.
         */
        private var down: String? = null

        @BeforeClass @JvmStatic fun serve() {
            down = System.getProperty("elvator.api.base")
            server = AppServer.start(0)
            // Port 0 lets the OS pick a free port, so runs do not clash.
            page = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            page.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write("<html>".toByteArray()) } }
            page.start()
        }

        @AfterClass @JvmStatic fun close() {
            server.stop()
            page.stop(0)
            System.setProperty("elvator.api.base", down!!)
        }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before fun reset() {
        System.setProperty("elvator.api.base", down!!)
    }

    fun serverUp() {
        System.setProperty("elvator.api.base", server.baseUrl())
    }

    /** Every call answers 200 with a page that is not JSON. */
    fun serverNotJson() {
        System.setProperty("elvator.api.base", "http://127.0.0.1:${page.address.port}")
    }

    /**
     * Logs in on the stub and saves the phone and token into the config, so app code sees a
     * signed-in user, then returns the token.
     */
    fun signIn(): String = server.login(PHONE).also {
        ConfigManager.config.userPhone = PHONE
        ConfigManager.config.accessToken = it
        ConfigManager.saveConfig()
    }

    /**
     * Fails the test if done stays false for ms milliseconds.
     */
    fun until(ms: Long = 5000, done: () -> Boolean) = assertTrue(Host.runUntil(done, ms))

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(): Intent? = shadowOf(app).nextStartedActivity

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.click(which: Int) {
        // Idling runs the work the click posted, such as dismissing or opening dialogs, before the
        // test checks.
        getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
}
