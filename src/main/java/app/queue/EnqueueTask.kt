/*
 * Stores a ChatTask as a ChatTaskEntity through taskDao, and only when the insert returns a
 * positive row id does it send the task to taskChannel. Enums are stored by their names, which
 * pendingTaskRecovery parses back. A non-positive id is taken as rejection by the idempotency key.
 * The duplicate is then logged, its conversation is optionally cleared, and the drop is recorded
 * in TraceRegistry as DB_DUPLICATE.
 */
package app.queue

import android.util.Log
import app.trace.DebugConfig
import app.trace.DeliveryStatus
import app.trace.TraceRegistry
import com.elvator.keyboard.infra.queue.ChatTaskEntity
import com.elvator.keyboard.model.ChatTask

suspend fun TaskQueue.enqueueTask(
        task: ChatTask,
        removeFromDedupMap: Boolean,
) {

        val entity =
                ChatTaskEntity(
                        id = task.id,
                        platform = task.platform.name,
                        sender = task.sender,
                        groupId = task.groupId,
                        content = task.content,
                        priority = task.priority,
                        createdAt = task.createdAt,
                        expireAt = task.expireAt,
                        retryCount = task.retryCount,
                        state = task.state.name,
                        idempotencyKey = task.idempotencyKey,
                        kind = task.kind.name,
                        source = task.source.name,
                )
        // Inserting before sending means any task that reaches the channel is already stored.
        val insertedId = taskDao.insertTask(entity)
        if (insertedId > 0L) {
                Log.i("DemoKeyboard", "GlobalTaskQueue: 任务 [${task.id}] 已落盘，准备分发...")
                // The send may suspend until the channel accepts the task.
                taskChannel.send(task)
        } else {
                val message = "GlobalTaskQueue: 任务被幂等键拦截 -> ${task.idempotencyKey}"
                if (DebugConfig.isDebugLogEnabled) {
                        Log.d("DemoKeyboard", message)
                }
                // The conversation for this platform and sender is cleared only when the caller
                // passes true.
                if (removeFromDedupMap) clearConversation(task.platform.name, task.sender)
                // 幂等键拦截：直接绑定幂等键
                TraceRegistry.recordDrop(
                        task.id,
                        task.platform.name,
                        task.sender,
                        task.source,
                        task.createdAt,
                        DeliveryStatus.DB_DUPLICATE,
                        task.idempotencyKey,
                )
        }
}
