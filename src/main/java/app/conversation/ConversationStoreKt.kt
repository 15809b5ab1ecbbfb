/*
 * Provides Kotlin entry points on ConversationStore. save bridges into the Java state machine
 * saveNewMessages with the caller's continuation. recentHistory turns up to limit of the newest
 * rows into a JSON array string.
 */
package app.conversation

import com.elvator.keyboard.infra.store.ConversationMessageEntity
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import org.json.JSONArray
import org.json.JSONObject

suspend fun ConversationStore.save(platform: String, conversation: String, turns: List<ConversationTurn>) {
    // saveNewMessages returns either COROUTINE_SUSPENDED or Unit, and
    // suspendCoroutineUninterceptedOrReturn passes that straight through.
    suspendCoroutineUninterceptedOrReturn<Unit> { c ->
        ConversationStore.saveNewMessages(this, platform, conversation, turns, c)
    }
}

// The chat_history the cloud reply reads: [{"role":"customer"|"me","text":...}], oldest first.
suspend fun ConversationStore.recentHistory(platform: String, conversation: String, limit: Int): String {
    @Suppress("UNCHECKED_CAST")
    val newestFirst = dao.recentDesc(platform, conversation, limit) as List<ConversationMessageEntity>
    val history = JSONArray()
    // asReversed walks the newest-first rows backwards as a view, without copying the list.
    for (row in newestFirst.asReversed()) {
        history.put(JSONObject().put("role", if (row.isSelf) "me" else "customer").put("text", row.text))
    }
    return history.toString()
}
