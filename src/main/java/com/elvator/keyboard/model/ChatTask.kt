/*
 * Holds one chat message awaiting handling, with its platform, sender, optional group, priority,
 * timing, retry state, idempotency key and kind, plus mutable chat history and product card text.
 */
package com.elvator.keyboard.model

import reply.filter.ChatPlatform
import app.trace.ScanMode

/**
 * expireAt defaults to ten minutes after createdAt, so a task created at 1,000 ms expires at
 * 601,000 ms unless a value is passed; chatHistory and productCards are the only fields that can
 * be reassigned.
 */
data class ChatTask(
    val id: String,
    val platform: ChatPlatform,
    val sender: String,
    val groupId: String?,
    val content: String,
    val priority: Int = 0,
    val createdAt: Long = System.currentTimeMillis(),
    val isGroup: Boolean = false,
    val expireAt: Long = createdAt + 10 * 60 * 1000,
    val retryCount: Int = 0,
    val state: TaskState = TaskState.PENDING,
    val idempotencyKey: String,
    val kind: TaskKind = TaskKind.CUSTOMER_REPLY,
    val source: ScanMode = ScanMode.MANUAL,

    var chatHistory: String = "",
    var productCards: String = ""
)
