/*
 * Decides, in a fixed order, whether a dequeued task must be dropped before it runs. A disabled
 * platform cancels it, a past expireAt expires it, and a customer reply outside work hours cancels
 * it and alerts the owner. The first matching rule wins. A dropped task's state is written to
 * TaskQueue and its conversation is cleared.
 */
package app.continuation

import android.util.Log
import app.queue.TaskQueue
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import com.elvator.keyboard.model.TaskState
import com.elvator.keyboard.service.PipelineErrorHandler
import reply.filter.ChatPlatform

/**
 * 出队后、执行前的拦截：平台开关已关闭、任务已过期、非工作时段的客户消息，一律不执行。
 */
class DropReason {

    /**
     * 需丢弃时记下任务状态、释放该会话并返回 true；非工作时段的客户消息另给老板发 🌙 告警。
     */
    fun drop(task: ChatTask): Boolean {
        val state: TaskState
        val reason: String
        // Example: a task whose platform is disabled and whose expireAt has passed is recorded as
        // CANCELLED, not EXPIRED.
        if (!platformEnabled(task.platform)) {
            state = TaskState.CANCELLED
            reason = "平台开关已关闭"
        } else if (task.expireAt < System.currentTimeMillis()) {
            state = TaskState.EXPIRED
            reason = "任务已过期"
        } else if (task.kind == TaskKind.CUSTOMER_REPLY && !ConfigManager.isWithinWorkHours()) {
            state = TaskState.CANCELLED
            reason = "非工作时段，不自动回复"
            // The alert key is OFF_HOURS_ plus the task's idempotency key, so each task yields one
            // key.
            PipelineErrorHandler.alertOwner(
                AlertCopy.BANNER_OFF_HOURS + "\n来自【" + task.platform.displayName + "】的客户【" + task.sender + "】：" + task.content,
                "OFF_HOURS_" + task.idempotencyKey
            )
        } else {
            return false
        }
        Log.w(TAG, "DropReason: ⛔ 丢弃任务 [" + task.id + "｜" + task.platform + "｜" + task.sender + "] —— " + reason)
        TaskQueue.markState(task.id, state)
        // Every drop clears the task's conversation as well as marking its state.
        TaskQueue.clearConversation(task.platform.name, task.sender)
        return true
    }

    companion object {
        private val TAG = "星河助手"

        /** 平台总开关：getEnableWechat / getEnableQianniu / getEnableQianfan。 */
        fun platformEnabled(platform: ChatPlatform): Boolean = when (platform) {
            ChatPlatform.WECHAT -> ConfigManager.getEnableWechat()
            ChatPlatform.QIANNIU -> ConfigManager.getEnableQianniu()
            ChatPlatform.QIANFAN -> ConfigManager.getEnableQianfan()
        }
    }
}
