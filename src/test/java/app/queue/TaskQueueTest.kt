/*
 * Tests the task queue on a main-thread scope under Robolectric. It covers dedup by idempotency
 * key and by platform and sender, the order in which tasks reach the channel, recovery of pending
 * and running tasks on restart, and trimming in the conversation store. Each test starts the
 * queue, then drains its channel without blocking and checks stored rows and trace statuses.
 */
package app.queue

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import app.conversation.ConversationStore
import app.conversation.ConversationTurn
import app.conversation.recentHistory
import app.conversation.save
import app.trace.DeliveryStatus
import app.trace.TraceRegistry
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import com.elvator.keyboard.model.TaskState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import reply.filter.ChatPlatform

@RunWith(RobolectricTestRunner::class)
class TaskQueueTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * SupervisorJob keeps one failed child from cancelling the others, and Dispatchers.Main runs
     * on the main looper that until idles.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Polls for up to ten seconds and idles the main looper between checks so Main-dispatched
     * coroutines make progress, throwing on timeout.
     */
    private fun until(cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }
    /**
     * The task's newest trace record status, or null before any record exists.
     */
    private fun status(id: String) = TraceRegistry.records().lastOrNull { it.taskId == id }?.status
    private fun take(n: Int): List<ChatTask> {
        val got = mutableListOf<ChatTask>()
        // Each pass drains every ready task without suspending, because generateSequence stops at
        // the first empty tryReceive. Passes repeat until n tasks have arrived.
        until { got += generateSequence { TaskQueue.taskChannel.tryReceive().getOrNull() }; got.size >= n }
        return got
    }
    private fun stored() = runBlocking { TaskQueue.taskDao.getPendingTasks(0) }.map { it.id }.toSet()
    private fun task(id: String, sender: String, key: String, kind: TaskKind = TaskKind.CUSTOMER_REPLY,
                     platform: ChatPlatform = ChatPlatform.WECHAT, createdAt: Long = System.currentTimeMillis()) =
        ChatTask(id = id, platform = platform, sender = sender, groupId = null, content = "在吗", createdAt = createdAt,
            idempotencyKey = key, kind = kind)

    @Before
    fun start() {
        TaskQueue.start(app, scope)
    }

    // Guards enqueueing: an idempotency key is stored and dispatched once; one customer task per platform and sender.
    @Test
    fun enqueueDedup() {
        assertTrue(TaskQueue.tryEnqueue(task("a1", "老板", "K1", TaskKind.ALERT_TO_OWNER)))
        // The second alert reuses K1, so it is still accepted but only traced as a database
        // duplicate and not stored.
        assertTrue(TaskQueue.tryEnqueue(task("a2", "老板", "K1", TaskKind.ALERT_TO_OWNER)))
        assertTrue(TaskQueue.tryEnqueue(task("c1", "bob", "K2")))
        // A second customer task for the same platform and sender is refused while the first is
        // queued, whatever its key.
        assertFalse(TaskQueue.tryEnqueue(task("c2", "bob", "K3")))
        // The same sender on another platform counts as a separate conversation.
        assertTrue(TaskQueue.tryEnqueue(task("q1", "bob", "K4", platform = ChatPlatform.QIANNIU)))
        // carol is a new sender but reuses c1's key K2, so the task is accepted and then traced as
        // a duplicate.
        assertTrue(TaskQueue.tryEnqueue(task("d1", "carol", "K2")))
        until { status("d1") != null }
        assertEquals(DeliveryStatus.DB_DUPLICATE, status("a2"))
        assertEquals(DeliveryStatus.DB_DUPLICATE, status("d1"))
        assertEquals(setOf("a1", "c1", "q1"), stored())
        // Clearing the conversation frees the sender, so a new task for bob is accepted.
        TaskQueue.clearConversation("WECHAT", "bob")
        assertTrue(TaskQueue.tryEnqueue(task("c3", "bob", "K5")))
        assertTrue(TaskQueue.tryEnqueue(task("d2", "carol", "K6")))
        // Channel order follows enqueue order, and duplicates never reach the channel.
        assertEquals(listOf("a1", "c1", "q1", "c3", "d2"), take(5).map { it.id })
    }

    // Guards recovery at start: pending and running tasks come back, finished and expired ones do not; the schema passes Room's validation.
    @Test
    fun recovery() {
        TaskQueue.tryEnqueue(task("p", "bob", "K1"))
        TaskQueue.tryEnqueue(task("r", "carol", "K2"))
        TaskQueue.tryEnqueue(task("s", "dave", "K3"))
        // Created an hour ago, so it is stored but too old to be recovered.
        TaskQueue.tryEnqueue(task("x", "eve", "K4", createdAt = System.currentTimeMillis() - 3_600_000))
        until { stored().size == 4 }
        TaskQueue.markState("r", TaskState.RUNNING)
        TaskQueue.markState("s", TaskState.SUCCESS)
        // SUCCESS takes s out of the pending set, while RUNNING stays in it.
        until { stored() == setOf("p", "r", "x") }
        for (round in 1..2) {
            // Starting again re-reads storage, re-dispatches the running task and traces it as
            // recovered.
            TaskQueue.start(app, scope)
            assertEquals(listOf("p" to TaskState.PENDING, "r" to TaskState.RUNNING), take(2).map { it.id to it.state }.sortedBy { it.first })
            assertEquals(DeliveryStatus.RECOVERED_PENDING, status("r"))
            // The recovered task p holds bob's conversation, so a new bob task is refused.
            assertFalse(TaskQueue.tryEnqueue(task("n$round", "bob", "N$round")))
            // Without room_master_table, Room checks the tables against its entities when it next
            // opens the file, so the second round fails if they differ.
            SQLiteDatabase.openDatabase(app.getDatabasePath("elvator.db").path, null, 0).use { it.execSQL("DROP TABLE room_master_table") }
        }
    }

    // Guards the conversation store: only unseen turns are stored, and each conversation keeps its newest N, in order.
    @Test
    fun conversationKeepsNewest() {
        val store = TaskQueue.conversationStore
        // Even-numbered turns are flagged true, and they come back with role me.
        val turns = (1..ConversationStore.KEEP_NEWEST + 10).map { ConversationTurn("m$it", it % 2 == 0) }
        fun history() = JSONArray(runBlocking { store.recentHistory("WECHAT", "bob", 1000) }).let { a ->
            (0 until a.length()).map { a.getJSONObject(it).getString("text") to a.getJSONObject(it).getString("role") }
        }
        runBlocking { store.save("WECHAT", "bob", turns.subList(0, 10)) }
        // This save (m6 to m15) overlaps the first in m6 to m10, and those are skipped, leaving m1
        // to m15 once each.
        runBlocking { store.save("WECHAT", "bob", turns.subList(5, 15)) }
        runBlocking { store.save("WECHAT", "amy", turns.subList(0, 3)) }
        assertEquals((1..15).map { "m$it" }, history().map { it.first })
        // The remaining turns push bob past KEEP_NEWEST, so the oldest ten are dropped and m11
        // onward remain.
        runBlocking { store.save("WECHAT", "bob", turns.subList(15, turns.size)) }
        val kept = history()
        assertEquals((11..turns.size).map { "m$it" }, kept.map { it.first })
        assertEquals(listOf("customer", "me"), kept.take(2).map { it.second })
        // amy keeps all three turns, since trimming is per conversation.
        assertEquals(3, JSONArray(runBlocking { store.recentHistory("WECHAT", "amy", 1000) }).length())
    }
}
