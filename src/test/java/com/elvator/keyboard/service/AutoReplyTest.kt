package com.elvator.keyboard.service

import accessibility.snapshot.NodeSnapshot
import app.queue.TaskQueue
import app.reply2.ReplyProvider
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reply.filter.ChatPlatform
import stub.AppServer
import stub.ChatApp
import stub.Host

@RunWith(RobolectricTestRunner::class)
class AutoReplyTest {
    lateinit var wechat: ChatApp

    @Before
    fun setUp() {
        System.setProperty("elvator.api.base", server.baseUrl())
        server.setPoints(PHONE, 200)
        ConfigManager.config.accessToken = server.login(PHONE)
        ConfigManager.config.emergencyContact = "老板"
        Host.start()
        wechat = Host.show(ChatPlatform.WECHAT.packageName)
        wechat.addChat("老板", false)
    }

    @After
    fun tearDown() {
        AutoReplyService.instance?.onDestroy()
        KeyboardService.instance?.onDestroy()
        Host.stop()
        System.clearProperty("elvator.api.base")
    }

    private fun start(keyboard: Boolean = true) {
        if (keyboard) Host.keyboard(Robolectric.setupService(KeyboardService::class.java))
        Host.connect(Robolectric.setupService(AutoReplyService::class.java))
    }

    private fun mine(name: String) = wechat.messages(name).filter { it.who == ChatApp.ME }.map { it.text }

    private fun until(done: () -> Boolean) = assertTrue(Host.runUntil(done, 120_000))

    private fun idle() = Host.quiet(3000) && runBlocking { TaskQueue.taskDao.getPendingTasks(System.currentTimeMillis()) }.isEmpty()

    private fun log(part: String) = ShadowLog.getLogsForTag("星河助手").any { part in it.msg }

    private fun alerted(banner: String): Boolean {
        until { mine("老板").isNotEmpty() }
        return mine("老板").single().startsWith(banner)
    }

    // Job: a customer's unread message is answered in that chat with the server's reply, committed by the app's keyboard.
    @Test
    fun answersCustomerThroughKeyboard() {
        start()
        wechat.postIncoming("张三", "什么时候发货", false)
        until { mine("张三").isNotEmpty() }
        assertEquals(listOf("亲，付款后48小时内发货，默认中通快递，一般2-4天送达哦～"), mine("张三"))
        assertTrue(log("经输入法提交"))
    }

    // Job: once a task ends the app is back on the conversation list, so later messages (another customer's, a follow-up) are taken too.
    @Test
    fun keepsTakingMessagesAfterReply() {
        start()
        wechat.postIncoming("张三", "什么时候发货", false)
        until { mine("张三").size == 1 && idle() }
        wechat.postIncoming("王五", "衣服起球吗", false)
        until { mine("王五").size == 1 && idle() }
        wechat.postIncoming("张三", "可以退货吗", false)
        until { mine("张三").size == 2 }
        assertEquals("亲，收货7天内支持无理由退换，不影响二次销售就行，在订单里申请售后寄回即可～", mine("张三")[1])
        val ask = JSONObject(server.requestBodies()[server.requestPaths().lastIndexOf("/ai/chat/")])
        assertEquals(listOf("customer:什么时候发货", "me:" + mine("张三")[0], "customer:可以退货吗"), JSONArray(ask.getString("chat_history"))
            .let { h -> (0 until h.length()).map { h.getJSONObject(it).let { t -> t.getString("role") + ":" + t.getString("text") } } })
    }

    // Job: a question the knowledge base lacks gets the server's reply and the owner a 💡 alert; without the keyboard preference both go by ACTION_SET_TEXT.
    @Test
    fun knowledgeGapAlertsOwner() {
        ConfigManager.config.preferImeInjection = false
        start()
        wechat.postIncoming("李四", "可以开发票吗", false)
        assertTrue(alerted(AlertCopy.BANNER_KB_GAP))
        assertTrue(mine("老板").single().contains("客户【李四】问了【可以开发票吗】"))
        assertEquals(listOf("亲，这个问题我帮您确认一下，稍后回复您～"), mine("李四"))
        assertTrue(log("已写入输入框"))
        assertFalse(log("经输入法提交"))
    }

    // Job: with no points left nothing is sent to the customer and the owner gets the out-of-points alert.
    @Test
    fun noPointsAlertsOwnerOnly() {
        server.setPoints(PHONE, 0)
        start(keyboard = false)
        wechat.postIncoming("张三", "什么时候发货", false)
        assertTrue(alerted("🚨 算力耗尽告警"))
        assertEquals(listOf<String>(), mine("张三"))
        assertEquals(0, ConfigManager.config.userPoints)
    }

    // Job: outside work hours with the switch on, nothing is sent and the owner gets the 🌙 alert.
    @Test
    fun offHoursAlertsOwnerOnly() {
        ConfigManager.config.respectWorkHours = true
        ConfigManager.config.workStartHour = 0
        ConfigManager.config.workEndHour = 0
        start()
        wechat.postIncoming("张三", "什么时候发货", false)
        assertTrue(alerted(AlertCopy.BANNER_OFF_HOURS))
        assertEquals(listOf<String>(), mine("张三"))
        assertFalse(server.requestPaths().contains("/ai/chat/"))
    }

    // Job: a chat window that shows another contact (张三丰 opened for 张三) is not written to.
    @Test
    fun otherContactsWindowIsNotWrittenTo() {
        wechat.addChat("张三丰", false)
        start()
        Host.runUntil({ false }, 1000)
        val before = server.requestPaths().size
        TaskQueue.tryEnqueue(ChatTask(id = "t1", platform = ChatPlatform.WECHAT, sender = "张三", groupId = null, content = "什么时候发货", idempotencyKey = "k1"))
        until { idle() }
        assertTrue(log("聊天窗标题 [张三丰] 与发送者 [张三] 不一致"))
        assertEquals(listOf<String>(), mine("张三丰"))
        assertTrue(NodeSnapshot.collect(Host.root()).none { it.editable && it.text != null })
        assertEquals(before, server.requestPaths().size)
    }

    // Job: a step that throws (here on a server answer nested too deep to parse) alerts the owner under 🚨 任务崩溃预警！.
    @Test
    fun crashingStepAlertsOwner() {
        val body = ("{\"status\":true,\"code\":200,\"data\":" + "[".repeat(200_000)).toByteArray()
        val bad = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        bad.createContext("/") { ex -> ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) } }
        bad.start()
        System.setProperty("elvator.api.base", "http://127.0.0.1:" + bad.address.port + "/api/app")
        try {
            start(keyboard = false)
            wechat.postIncoming("张三", "什么时候发货", false)
            assertTrue(alerted(AlertCopy.BANNER_TASK_CRASH))
            assertEquals(listOf<String>(), mine("张三"))
        } finally {
            bad.stop(0)
        }
    }

    // Rules: a Qianniu customer's deal (buying + knowledge gap) and buying intent each alert the owner, whose WeChat is launched for it.
    @Test
    fun dealAndIntentAlertOwnerInWeChat() {
        start(keyboard = false)
        val qianniu = Host.show(ChatPlatform.QIANNIU.packageName)
        qianniu.postIncoming("王五", "我要买十件，能开发票吗", false)
        qianniu.postIncoming("赵六", "怎么买", false)
        until { mine("老板").size == 2 }
        val banners = listOf(AlertCopy.BANNER_DEAL, AlertCopy.BANNER_INTENT)
        assertEquals(banners.toSet(), mine("老板").map { a -> banners.single { a.startsWith(it) } }.toSet())
        assertEquals(listOf("亲，选好颜色尺码直接拍下付款就可以啦，我们尽快给您安排发货～"), qianniu.messages("赵六").filter { it.who == ChatApp.ME }.map { it.text })
    }

    // Rule: when the server can't be reached, the customer still gets one of the app's holding replies and no alert goes out.
    @Test
    fun unreachableServerSendsHoldingReply() {
        System.setProperty("elvator.api.base", "http://127.0.0.1:9/api/app")
        start(keyboard = false)
        wechat.postIncoming("张三", "什么时候发货", false)
        until { mine("张三").isNotEmpty() && Host.quiet(5000) }
        assertTrue(mine("张三").single() in ReplyProvider.replies)
        assertEquals(listOf<String>(), mine("老板"))
    }

    companion object {
        const val PHONE = "13800138000"
        val server: AppServer = AppServer.start(0)

        @AfterClass @JvmStatic
        fun close() = server.stop()
    }
}
