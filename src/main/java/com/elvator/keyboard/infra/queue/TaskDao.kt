package com.elvator.keyboard.infra.queue

/**
 * States and enums are stored by name. insertTask returns -1 when the idempotency key is already
 * stored, and then inserts nothing.
 */
interface TaskDao {

    suspend fun insertTask(task: ChatTaskEntity): Long

    // Pending or running tasks whose expireAt is after now, highest priority first, then oldest.
    suspend fun getPendingTasks(now: Long): List<ChatTaskEntity>

    suspend fun updateTaskState(id: String, state: String)
}
