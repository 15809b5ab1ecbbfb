package com.elvator.keyboard.service

import android.util.Log
import app.identity.isInternalAlert
import app.queue.TaskQueue
import app.trace.ScanMode
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.AlertCopy
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import com.elvator.keyboard.model.TaskState
import reply.filter.ChatPlatform
import java.util.UUID

/**
 * 步骤抛出异常时的兜底：任务记为 FAILED，并给老板发 🚨 任务崩溃预警。
 */
class PipelineErrorHandler {

    fun handle(task: ChatTask, error: Throwable) {
        Log.e(TAG, "PipelineErrorHandler: 🚨 任务 [" + task.id + "] 执行崩溃：" + error, error)
        TaskQueue.markState(task.id, TaskState.FAILED)
        // A crashed owner alert raises no further alert, so a failing alert cannot feed itself.
        if (task.isInternalAlert()) return
        alertOwner(
            AlertCopy.BANNER_TASK_CRASH + "\n【" + task.platform.displayName + "】客户【" + task.sender + "】的自动回复任务异常中断：" + (error.message ?: error.javaClass.simpleName),
            "TASK_CRASH_" + task.id
        )
    }

    companion object {
        private val TAG = "星河助手"

        /** 给紧急联系人（老板）排一条微信告警任务。 */
        fun alertOwner(content: String, idempotencyKey: String) {
            val alertTask = ChatTask(
                id = UUID.randomUUID().toString(),
                platform = ChatPlatform.WECHAT,
                sender = ConfigManager.config.emergencyContact,
                groupId = null,
                content = content,
                priority = 100,
                kind = TaskKind.ALERT_TO_OWNER,
                source = ScanMode.ALERT,
                idempotencyKey = idempotencyKey
            )
            TaskQueue.tryEnqueue(alertTask)
            Log.i(TAG, "PipelineErrorHandler: 🚨 已生成老板告警任务 [" + idempotencyKey + "]")
        }
    }
}
