/*
 * Reloads the tasks that taskDao reports as pending at the current time and rebuilds ChatTask
 * objects from their stored names. Each one is recorded in TraceRegistry as RECOVERED_PENDING,
 * passed to hold, and then sent to taskChannel. Unreadable kind or source names fall back to
 * CUSTOMER_REPLY and MANUAL.
 */
package app.queue

import android.util.Log
import app.trace.TraceRegistry
import app.trace.DeliveryStatus
import app.trace.ScanMode
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import com.elvator.keyboard.model.TaskState
import kotlinx.coroutines.CoroutineScope
import reply.filter.ChatPlatform

suspend fun TaskQueue.pendingTaskRecovery(scope: CoroutineScope) {
	val now = System.currentTimeMillis()
	val pendingTasks = taskDao.getPendingTasks(now)
	if (pendingTasks.isNotEmpty()) {
		Log.w(
			"DemoKeyboard",
			"GlobalTaskQueue: 启动恢复机制，捞回 ${pendingTasks.size} 个未完成任务",
		)
		// Platform and state use valueOf without a fallback, so an unknown name throws out of the
		// loop and the remaining tasks are not sent.
		pendingTasks.forEach { task ->
			val recoveredTask =
				ChatTask(
					id = task.id,
					platform = ChatPlatform.valueOf(task.platform),
					sender = task.sender,
					groupId = task.groupId,
					content = task.content,
					priority = task.priority,
					createdAt = task.createdAt,
					expireAt = task.expireAt,
					retryCount = task.retryCount,
					state = TaskState.valueOf(task.state),
					idempotencyKey = task.idempotencyKey,
					// 恢复时还原 kind / source，无法解析时使用默认值
					kind =
						runCatching { TaskKind.valueOf(task.kind) }
							.getOrDefault(TaskKind.CUSTOMER_REPLY),
					source =
						runCatching { ScanMode.valueOf(task.source) }
							.getOrDefault(
								ScanMode.MANUAL
							),
				)
			// 守门防丢日志：恢复捞回的任务再次送入队列
			TraceRegistry.recordDrop(
				recoveredTask.id,
				recoveredTask.platform.name,
				recoveredTask.sender,
				recoveredTask.source,
				recoveredTask.createdAt,
				DeliveryStatus.RECOVERED_PENDING,
				null,
			)
			// hold runs for each task before that task enters the channel.
			hold(recoveredTask)
			taskChannel.send(recoveredTask)
		}
	}
}
