package com.elvator.keyboard.service

import accessibility.snapshot.NodeDumpWriter
import android.accessibilityservice.AccessibilityService
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import app.continuation.DropReason
import app.focus.PageClassifier
import app.focus.PageState
import app.queue.TaskQueue
import app.trace.ScanMode
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import identifier.IdentifierClient
import reply.filter.MessageTextUtils
import reply.filter.PlatformScanner
import java.util.UUID

/**
 * 消息入口：已开启平台的会话列表有变化时，把带未读标记、需要回复的会话行变成 CUSTOMER_REPLY 任务入队。
 * 同一行再次出现时由幂等键（平台｜会话名｜预览）与队列的在办会话去重。
 */
class ListIntake(private val service: AccessibilityService) {

    fun onEvent(event: AccessibilityEvent?) {
        val pkg = event?.packageName?.toString() ?: return
        val platform = IdentifierClient.findByPackage(pkg) ?: return
        if (!DropReason.platformEnabled(platform)) return
        val scanner = PlatformScanner(service, platform)
        // 事件可能在窗口切到别的应用之后才到：只读属于该平台的窗口。
        if (!scanner.isReady()) return
        if (PageClassifier(service).snapshot().state != PageState.MAIN_LIST) return
        val root = service.getRootInActiveWindow() ?: return
        try {
            for (row in scanner.readRows(root)) {
                if (row.unread <= 0) continue
                if (!MessageTextUtils.shouldNotify(row.verdict)) continue
                if (AlertCopy.INSTANCE.isOwnAlert(row.preview) || AlertCopy.INSTANCE.isOwnAlert(row.content)) continue
                var content: String = row.content
                if (row.verdict.isGroup) {
                    // 群聊只回 @我 的消息，且去掉开头的 @昵称 再问。
                    if (!MessageTextUtils.containsMention(row.content, setOf(ConfigManager.getMyWechatName()))) continue
                    content = MessageTextUtils.stripAtPrefix(row.content)
                }
                val task = ChatTask(
                    id = UUID.randomUUID().toString(),
                    platform = platform,
                    sender = row.senderName,
                    groupId = if (row.verdict.isGroup) row.senderName else null,
                    content = content,
                    isGroup = row.verdict.isGroup,
                    idempotencyKey = platform.name + "|" + row.senderName + "|" + row.preview.hashCode(),
                    kind = TaskKind.CUSTOMER_REPLY,
                    source = ScanMode.LIST_SCAN
                )
                if (TaskQueue.tryEnqueue(task)) {
                    Log.i(TAG, "ListIntake: 📥 新消息入队 [" + platform + "｜" + row.senderName + "]：" + content.take(30))
                }
            }
        } finally {
            NodeDumpWriter.recycleNode(root)
        }
    }

    companion object {
        private val TAG = "星河助手"
    }
}
