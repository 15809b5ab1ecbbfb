/*
 * Holds one conversation message with its text, isSelf flag and observation time; id defaults to 0
 * when omitted.
 */
package com.elvator.keyboard.infra.store

data class ConversationMessageEntity(
    val id: Long = 0,
    val platform: String,
    val conversation: String,
    val isSelf: Boolean,
    val text: String,
    val observedAt: Long
)
