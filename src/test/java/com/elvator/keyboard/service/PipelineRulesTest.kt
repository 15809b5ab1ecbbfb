package com.elvator.keyboard.service

import android.view.accessibility.AccessibilityNodeInfo
import app.chatflow.Navigator
import app.continuation.DropReason
import app.focus.PageClassifier
import app.queue.TaskQueue
import app.reply.EnterContextStep
import app.task.Completed
import app.task.Failure
import app.task.ServiceContext
import app.task.Stopped
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import reply.filter.ChatPlatform
import reply.filter.PlatformScanner
import stub.ChatApp
import stub.Host

@RunWith(RobolectricTestRunner::class)
class PipelineRulesTest {
    lateinit var service: AutoReplyService
    lateinit var wechat: ChatApp

    @Before
    fun setUp() {
        Host.start()
        wechat = Host.show(ChatPlatform.WECHAT.packageName)
        service = Robolectric.setupService(AutoReplyService::class.java)
        TaskQueue.start(service, MainScope())
        ConfigManager.config.emergencyContact = "老板"
    }

    @After
    fun tearDown() = Host.stop()

    private fun task(content: String, kind: TaskKind = TaskKind.CUSTOMER_REPLY, platform: ChatPlatform = ChatPlatform.WECHAT,
                     sender: String = "老板", expireAt: Long = System.currentTimeMillis() + 60_000) =
        ChatTask(id = content, platform = platform, sender = sender, groupId = null, content = content, expireAt = expireAt,
            idempotencyKey = content, kind = kind)

    private fun <T> drive(block: suspend () -> T): T {
        val d = MainScope().async { block() }
        assertTrue(Host.runUntil({ d.isCompleted }, 60_000))
        return runBlocking { d.await() }
    }

    private fun context() = ServiceContext(service, Navigator(service), PlatformScanner(service, ChatPlatform.WECHAT), PageClassifier(service))

    // Rules: in a window whose title is not the sender, a customer task goes on only when the window shows its message
    // (or the preview cannot tell), and an owner alert only when it goes to the emergency contact and the window holds an own alert.
    @Test
    fun unverifiedWindowChecks() {
        wechat.postIncoming("老板娘", "什么时候发货呢", false)
        Host.runUntil({ false }, 100)
        PlatformScanner(service, ChatPlatform.WECHAT).readRows(Host.root()).single().node.performAction(AccessibilityNodeInfo.ACTION_CLICK)
        val step = EnterContextStep(0)
        val check = { t: ChatTask -> drive { step.handle(context(), t) } }
        assertEquals(listOf(Stopped, Stopped, Stopped, Completed), listOf("什么时候发货呢", "好的", "【活动】全店满199减20", "在吗")
            .map { check(task(it, if (it == "在吗") TaskKind.ALERT_TO_OWNER else TaskKind.CUSTOMER_REPLY)) })
        wechat.postIncoming("老板娘", AlertCopy.INSTANCE.intentAlert("微信", "张三"), false)
        assertEquals(Stopped, check(task("跟进", TaskKind.ALERT_TO_OWNER)))
        ConfigManager.config.emergencyContact = "店长"
        assertEquals(Completed, check(task("跟进2", TaskKind.ALERT_TO_OWNER)))
        assertTrue(wechat.messages("老板娘").none { it.who == ChatApp.ME })
    }

    // Rule: a task that keeps asking to retry (its contact is nowhere) is tried maxAttempts times, then ends.
    @Test
    fun retryIsBounded() {
        wechat.addChat("张三", false)
        drive { TaskRunner(service).run(task("什么时候发货", sender = "王五"), 2) }
        assertEquals(2, ShadowLog.getLogsForTag("星河助手").count { it.msg.startsWith("LocateStep: 开始定位会话") })
    }

    // Rules: expired tasks and disabled platforms are dropped; off hours drop customers but not the owner's alerts.
    @Test
    fun dropReasons() {
        val drop = DropReason()
        ConfigManager.config.enableQianfan = false
        assertEquals(listOf(true, true, false), listOf(drop.drop(task("过期", expireAt = System.currentTimeMillis() - 1)),
            drop.drop(task("千帆", platform = ChatPlatform.QIANFAN)), drop.drop(task("正常"))))
        ConfigManager.config.respectWorkHours = true
        ConfigManager.config.workEndHour = 0
        assertEquals(listOf(true, false), listOf(drop.drop(task("夜间")), drop.drop(task("告警", TaskKind.ALERT_TO_OWNER))))
    }

    // Rule: a crashed owner alert is marked failed but raises no further alert.
    @Test
    fun crashedAlertRaisesNoAlert() {
        PipelineErrorHandler().handle(task("告警", TaskKind.ALERT_TO_OWNER), IllegalStateException("x"))
        Host.runUntil({ false }, 500)
        assertTrue(TaskQueue.taskChannel.isEmpty)
    }
}
