/*
 * Drives the settings screen against the stub server, an unreachable base and a non-JSON page. It
 * checks which values the screen shows, what save sends, and what stays in the saved config. A
 * last test checks that app start takes the popup keywords from the server.
 */
package app.account

import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.ui.ConfigActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigTest : AppTest() {
    /**
     * Seeds known local values so the tests can tell server values from stored ones.
     */
    private fun stored() = ConfigManager.config.run {
        engine = "本地规则模式"
        systemPrompt = "本地提示词"
        emergencyContact = "老板"
        myWechatName = "店主"
        ConfigManager.saveConfig()
    }

    /**
     * Reads the four fields in screen order: engine, prompt, contact and name.
     */
    private fun ConfigActivity.fields() =
        listOf(dropdownEngine, etSystemPrompt, etEmergencyContact, etMyWechatName).map { it.text.toString() }

    private fun ConfigActivity.edit() {
        // The false argument sets the dropdown text without filtering its list.
        dropdownEngine.setText("混合决策模式", false)
        etSystemPrompt.setText("新提示词")
        // The contact is entered with surrounding spaces, and the reopened screen later shows it
        // trimmed.
        etEmergencyContact.setText(" 王五 ")
        etMyWechatName.setText("小店")
        btnSaveConfig.performClick()
    }

    // issue 6: the server's prompt replaces the stored one; save syncs, closes, and the server and a reopened screen hold the values
    @Test fun saveSynced() {
        signIn()
        stored()
        serverUp()
        val a = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // The prompt arrives after the screen opens, so the test waits for it before reading the
        // fields.
        until { a.etSystemPrompt.text.toString() == server.systemPrompt(PHONE) }
        assertEquals(listOf("本地规则模式", server.systemPrompt(PHONE), "老板", "店主"), a.fields())
        a.edit()
        // Right after the click the button is disabled and shows the syncing label until the
        // upload ends.
        assertFalse(a.btnSaveConfig.isEnabled)
        assertEquals("同步中...", a.btnSaveConfig.text.toString())
        until { a.isFinishing }
        assertEquals("全局属性已同步", toast())
        assertEquals(listOf("新提示词", "混合决策模式"), listOf(server.systemPrompt(PHONE), server.engine(PHONE)))
        // init is retried until it succeeds and loads the new prompt, because the save may still
        // be in progress.
        until { runCatching { ConfigManager.init(app) }.isSuccess && ConfigManager.config.systemPrompt == "新提示词" }
        val again = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        assertEquals(listOf("混合决策模式", "新提示词", "王五", "小店"), again.fields())
    }

    // issue 6: server down: the stored values stay shown; save keeps contact and name locally; bind WeChat without WeChat
    @Test fun serverDown() {
        signIn()
        stored()
        val a = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        // The required app is not installed under Robolectric, so the bind button only shows a
        // toast.
        a.findViewById<android.view.View>(com.elvator.keyboard.R.id.btnBindWechat)!!.performClick()
        assertEquals("未安装微信", toast())
        assertEquals(listOf("本地规则模式", "本地提示词", "老板", "店主"), a.fields())
        a.edit()
        until { toast() == "云端提示词未同步；紧急联系人与微信昵称已本地保存" }
        // On failure the button gets back its normal label and the screen stays open.
        assertTrue(a.btnSaveConfig.isEnabled)
        assertEquals("同 步 属 性", a.btnSaveConfig.text.toString())
        assertFalse(a.isFinishing)
        // The prompt keeps its old value because it did not sync, while contact and name were
        // saved locally.
        ConfigManager.config.run { assertEquals(listOf("本地提示词", "王五", "小店"), listOf(systemPrompt, emergencyContact, myWechatName)) }
    }

    // issue 20: a 2xx reply that is not JSON: the stored values stay shown; save keeps contact and name locally
    @Test fun notJsonReply() {
        signIn()
        stored()
        serverNotJson()
        val a = Robolectric.buildActivity(ConfigActivity::class.java).setup().get()
        assertEquals(listOf("本地规则模式", "本地提示词", "老板", "店主"), a.fields())
        a.edit()
        until { toast() == "云端提示词未同步；紧急联系人与微信昵称已本地保存" }
        ConfigManager.config.run { assertEquals(listOf("本地提示词", "王五", "小店"), listOf(systemPrompt, emergencyContact, myWechatName)) }
    }

    // issue 6: at start the popup keywords are the server's
    @Test fun popupKeywords() {
        signIn()
        server.setPopupKeywords(PHONE, listOf("不再提示"))
        serverUp()
        // Running onCreate again repeats app start-up, which is where the keywords are fetched.
        app.onCreate()
        until { ConfigManager.getPopupKeywords() == listOf("不再提示") }
    }
}
