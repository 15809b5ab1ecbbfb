/*
 * Writes a task's new state to the database under its enum name.
 */
package app.queue

import com.elvator.keyboard.model.TaskState

suspend fun TaskQueue.taskStateUpdate(taskId: String, state: TaskState) {
	taskDao.updateTaskState(taskId, state.name)
}
