package app.reply

import android.util.Log
import app.conversation.ConversationTurn
import app.conversation.recentHistory
import app.conversation.save
import app.identity.isInternalAlert
import app.queue.TaskQueue
import app.reply2.GapType
import app.reply2.ReplyProvider
import app.task.Completed
import app.task.Failure
import app.task.ServiceContext
import app.task.TaskOutcome
import app.trace.ScanMode
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import reply.filter.ChatPlatform
import java.util.UUID

private const val TAG = "星河助手"
private const val HISTORY_LIMIT = 20

/**
 * ReadAndRouteStep 的后半段：存新消息、带上历史向云端要回复；算力耗尽口令不发送；
 * 知识盲区 / 购买意向 / 成交给老板发预警；再把回复发出去。老板预警任务不问云端，正文即发送内容。
 */
suspend fun routeAndSend(ctx: ServiceContext, task: ChatTask, turns: List<ConversationTurn>): TaskOutcome {
    if (task.isInternalAlert()) return ctx.navigator.send(task.content, ctx.platformAdapter)
    val platform = task.platform.name
    TaskQueue.conversationStore.save(platform, task.sender, turns)
    task.chatHistory = TaskQueue.conversationStore.recentHistory(platform, task.sender, HISTORY_LIMIT)
    val reply = ReplyProvider.generateReply(task) ?: return Failure(3001, "云端没有给出回复")
    if (reply.text == "__ABORT_OUT_OF_POINTS__") {
        Log.w(TAG, "ReadAndRouteStep: ⚠️ 算力耗尽，放弃回复 [" + task.sender + "]（老板告警已入队）")
        return Completed
    }
    val code = reply.phoneTag ?: ""
    val alert: Pair<String, String>? = when {
        reply.gapType == GapType.NEED_KB && reply.needCloudCheck ->
            "DEAL" to AlertCopy.INSTANCE.dealAlert(task.platform.displayName, task.sender, reply.gapQuestion, code)
        reply.gapType == GapType.NEED_KB ->
            "KB_GAP" to AlertCopy.INSTANCE.kbGapAlert(task.sender, reply.gapQuestion, task.content, code)
        reply.needCloudCheck -> "INTENT" to AlertCopy.INSTANCE.intentAlert(task.platform.displayName, task.sender)
        else -> null
    }
    if (alert != null && reply.notifyBoss != false) {
        TaskQueue.tryEnqueue(
            ChatTask(
                id = UUID.randomUUID().toString(),
                platform = ChatPlatform.WECHAT,
                sender = ConfigManager.config.emergencyContact,
                groupId = null,
                content = alert.second,
                priority = 100,
                kind = TaskKind.ALERT_TO_OWNER,
                source = ScanMode.ALERT,
                idempotencyKey = alert.first + "_" + task.idempotencyKey
            )
        )
        Log.i(TAG, "ReadAndRouteStep: 🚨 已生成老板预警任务 [" + alert.first + "｜" + task.sender + "]")
    }
    return ctx.navigator.send(reply.text ?: "", ctx.platformAdapter)
}
