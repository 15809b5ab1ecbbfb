/*
 * Chooses the reply for a chat task. The out-of-points marker from calneRexCall passes through as
 * is, and a backend reply with text is returned directly. A reply with blank text keeps its gap
 * type, question, phone tag, timeout and check flag, but takes a random line from replies. A null
 * result yields a random line with needCloudCheck off and no other fields.
 */
package app.reply2

import android.util.Log
import app.calnerex.calneRexCall
import identifier.IdentifierClient
import com.elvator.keyboard.model.ChatTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object ReplyProvider {
    val cache = IdentifierClient(25)
    /**
     * The list is non-empty, so random() below never throws.
     */
    val replies = listOf("好的亲，我看一下马上回复您～", "收到，这边帮您确认一下，稍等哦", "好的，我这边核实后立刻回复您")
    /**
     * 主引擎：调用后端云端 AI
     */
    suspend fun generateReply(task: ChatTask): CloudReply? {
        Log.i("晨光输入助手", "ReplyProvider: 开始为任务 [${task.id}] 制定回复策略...")
        // 在 IO 调度器上发起耗时的 HTTP 网络请求
        val cloudReply = withContext(Dispatchers.IO) {
            calneRexCall(task)
        }
        // 如果后端给出了真实的回复（或触发了停机保护指令），直接无缝接管下发！
        if (cloudReply != null) {
            // ==========================================
            // ⚠️ 拦截后端的“算力枯竭”停机保护指令
            // ==========================================
            if (cloudReply.text == "__ABORT_OUT_OF_POINTS__") {
                // 不抛错，直接向后传递特殊口令
                return cloudReply
            }
            // 正常的业务逻辑：检查生成的回复是否为空，如果为空才走兜底
            if (cloudReply.text.isNullOrBlank()) {
                // Both branches close the parenthesis opened in the log text.
                val phoneTagSuffix = if (!cloudReply.phoneTag.isNullOrBlank()) " 编号=${cloudReply.phoneTag}）" else "）"
                Log.w("晨光输入助手", "ReplyProvider: 云端话术为空，改用兜底话术（保留盲区判定=${cloudReply.gapType}$phoneTagSuffix")
                return CloudReply(
                    text = replies.random(),
                    needCloudCheck = cloudReply.needCloudCheck,
                    gapType = cloudReply.gapType,
                    gapQuestion = cloudReply.gapQuestion,
                    phoneTag = cloudReply.phoneTag,
                    timeoutSeconds = cloudReply.timeoutSeconds
                )
            }
            // Non-blank backend text is returned untouched, with all its gap fields.
            return cloudReply
        }
        // ==========================================
        // 2. 终极降级防线 (Fallback)
        // 当云端调用返回 null 时（如网络异常），系统保底兜底。
        // 【抽象边界】底层引擎只管发话，不暴露 AI 身份，不牵扯云端盲区和编号！
        // ==========================================
        Log.w("晨光输入助手", "ReplyProvider: 云端引擎降级，进入兜底话术（无本地兜底层可退）")
        Log.w("晨光输入助手", "ReplyProvider: 所有策略均未命中，使用兜底话术（不暴露 AI 身份）")
        // 兜底：无法确定统计意向，且无任何云端档案，保持初始的干净状态
        return CloudReply(text = replies.random(), needCloudCheck = false)
    }
}
