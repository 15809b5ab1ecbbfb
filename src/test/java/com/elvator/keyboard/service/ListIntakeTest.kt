package com.elvator.keyboard.service

import android.view.accessibility.AccessibilityEvent
import app.queue.TaskQueue
import app.trace.ScanMode
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import reply.filter.ChatPlatform
import stub.ChatApp
import stub.Host

@RunWith(RobolectricTestRunner::class)
class ListIntakeTest {
    lateinit var service: AutoReplyService
    lateinit var wechat: ChatApp

    @Before
    fun setUp() {
        Host.start()
        wechat = Host.show(ChatPlatform.WECHAT.packageName)
        service = Robolectric.setupService(AutoReplyService::class.java)
        TaskQueue.start(service, MainScope())
        ConfigManager.config.myWechatName = "店主"
    }

    @After
    fun tearDown() = Host.stop()

    /** The service sees the front list change; the tasks it queued (the queue has no consumer here). */
    private fun see(app: ChatApp): List<ChatTask> {
        Host.runUntil({ false }, 100)
        val e = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        e.packageName = app.platformPackage()
        service.onAccessibilityEvent(e)
        Host.runUntil({ !TaskQueue.taskChannel.isEmpty }, 1000)
        Host.runUntil({ false }, 200)
        return generateSequence { TaskQueue.taskChannel.tryReceive().getOrNull() }.toList()
    }

    // Job: a private chat's unread row makes one task, and the same row seen again (also after its task ended) makes none.
    @Test
    fun privateUnreadRowMakesOneTask() {
        wechat.addChat("老板", false)
        wechat.postIncoming("张三", "什么时候发货", false)
        val task = see(wechat).single()
        assertEquals(listOf("张三", "什么时候发货", false, null, TaskKind.CUSTOMER_REPLY, ScanMode.LIST_SCAN),
            listOf(task.sender, task.content, task.isGroup, task.groupId, task.kind, task.source))
        assertEquals(0, see(wechat).size)
        TaskQueue.clearConversation("WECHAT", "张三")
        assertEquals(0, see(wechat).size)
    }

    // Rules: only a group row with [有人@我] naming me makes a task (text after the @name); own alerts, disabled
    // platforms and a platform's event arriving after another app came to the front make none.
    @Test
    fun groupMentionOwnAlertAndDisabledPlatform() {
        wechat.postIncoming("张三、李四、王五", "张三: 你好", true)
        wechat.postIncoming("同事群", "赵六: @老王 开会", true)
        wechat.postIncoming("客服二号", AlertCopy.INSTANCE.kbGapAlert("李四", "可以开发票吗", "可以开发票吗", ""), false)
        wechat.postIncoming("家人群", "王五: @店主 在吗", true)
        ConfigManager.config.enableQianniu = false
        Host.show(ChatPlatform.QIANNIU.packageName).postIncoming("王五", "在吗", false)
        assertEquals(listOf(0, 0), listOf(see(Host.front()).size, see(wechat).size))
        Host.show(ChatPlatform.WECHAT.packageName)
        val task = see(wechat).single()
        assertEquals(listOf("家人群", "在吗", true, "家人群"), listOf(task.sender, task.content, task.isGroup, task.groupId))
    }
}
