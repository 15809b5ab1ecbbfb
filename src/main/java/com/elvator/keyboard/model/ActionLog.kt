/*
 * Holds one logged question and answer with its status, success flag and a timestamp kept as a
 * String.
 */
package com.elvator.keyboard.model

data class ActionLog(
    val id: String,
    val platform: String,
    val sender: String,
    val timestamp: String,
    val question: String,
    val answer: String,
    val status: String,
    val isSuccess: Boolean
)
