/*
 * Holds one chat task record as plain values; groupId may be null, and omitted kind and source
 * default to CUSTOMER_REPLY and MANUAL.
 */
package com.elvator.keyboard.infra.queue

data class ChatTaskEntity(
    val id: String,
    val platform: String,
    val sender: String,
    val groupId: String?,
    val content: String,
    val priority: Int,
    val createdAt: Long,
    val expireAt: Long,
    val retryCount: Int,
    val state: String,
    val idempotencyKey: String,
    val kind: String = "CUSTOMER_REPLY",
    val source: String = "MANUAL"
)
