package app.account

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elvator.keyboard.infra.config.ConfigManager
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

/** The stand-in server for a test class; each test starts with it unreachable (the surefire setting). */
abstract class AppTest {
    companion object {
        const val PHONE = "13812345678"
        lateinit var server: AppServer
        private var down: String? = null

        @BeforeClass @JvmStatic fun serve() {
            down = System.getProperty("elvator.api.base")
            server = AppServer.start(0)
        }

        @AfterClass @JvmStatic fun close() {
            server.stop()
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

    fun signIn(): String = server.login(PHONE).also {
        ConfigManager.config.userPhone = PHONE
        ConfigManager.config.accessToken = it
        ConfigManager.saveConfig()
    }

    fun until(ms: Long = 5000, done: () -> Boolean) = assertTrue(Host.runUntil(done, ms))

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun started(): Intent? = shadowOf(app).nextStartedActivity

    fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog

    fun AlertDialog.click(which: Int) {
        getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun AlertDialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()
}
