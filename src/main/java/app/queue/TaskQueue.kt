package app.queue

import android.content.Context
import android.util.Log
import androidx.room.Room
import app.conversation.ConversationStore
import app.trace.DebugConfig
import com.elvator.keyboard.infra.AppDatabase
import com.elvator.keyboard.infra.queue.TaskDao
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import com.elvator.keyboard.model.TaskState
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Every task is stored before it reaches taskChannel, which hands it to the pipeline. A customer
 * conversation (platform + sender) has at most one task waiting or running; the runner calls
 * clearConversation when that task ends.
 */
object TaskQueue {
    lateinit var taskDao: TaskDao
    lateinit var conversationStore: ConversationStore
    val taskChannel = Channel<ChatTask>(Channel.UNLIMITED)

    // platform name + sender -> id of the customer task waiting or running for it
    private val dedupMap = ConcurrentHashMap<String, String>()
    private var scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var database: AppDatabase? = null
    private var recovery: Job? = null

    fun start(context: Context, scope: CoroutineScope) {
        database?.close()
        val database =
            Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "elvator.db").build()
        this.database = database
        taskDao = database.taskDao()
        conversationStore = ConversationStore(database.conversationMessageDao())
        this.scope = scope
        // Recovery sends every stored pending task again, so nothing from before stays queued.
        dedupMap.clear()
        while (taskChannel.tryReceive().isSuccess) {
        }
        // Tasks enqueued from now on are stored after recovery has read the pending ones, so none
        // of them is dispatched twice.
        recovery = scope.launch { pendingTaskRecovery(scope) }
    }

    fun tryEnqueue(task: ChatTask): Boolean {
        val keyed = task.kind == TaskKind.CUSTOMER_REPLY
        if (keyed && dedupMap.putIfAbsent(key(task.platform.name, task.sender), task.id) != null) {
            if (DebugConfig.isDebugLogEnabled) {
                Log.d("DemoKeyboard", "GlobalTaskQueue: 会话已有未完成任务，跳过 -> ${task.platform.name}/${task.sender}")
            }
            return false
        }
        val recovery = recovery
        scope.launch {
            recovery?.join()
            enqueueTask(task, removeFromDedupMap = keyed)
        }
        return true
    }

    // A recovered customer task holds its conversation as one taken by tryEnqueue does.
    internal fun hold(task: ChatTask) {
        if (task.kind == TaskKind.CUSTOMER_REPLY) dedupMap.putIfAbsent(key(task.platform.name, task.sender), task.id)
    }

    fun clearConversation(platform: String, sender: String) {
        dedupMap.remove(key(platform, sender))
    }

    fun markState(taskId: String, state: TaskState) {
        scope.launch { taskStateUpdate(taskId, state) }
    }

    private fun key(platform: String, sender: String) = "$platform|$sender"
}
