/*
 * Sends one chat task to the backend AI endpoint and turns the enveloped JSON answer into a
 * CloudReply. The flow is token check, payload build, POST on the IO dispatcher, then an envelope
 * check. A 402 code or a false status zeroes and saves the cached points, queues an owner alert
 * task and returns a marker text. Otherwise it syncs points from data and hands data to
 * IdentifierClient.parseGapReply. A non-2xx status, missing body, missing data, unparsed reply or
 * any exception gives null.
 */
package app.calnerex

import android.util.Log
import app.api.postJsonRequest
import app.queue.TaskQueue
import app.reply2.CloudReply
import identifier.IdentifierClient
import app.trace.DebugConfig
import app.trace.ScanMode
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import reply.filter.ChatPlatform
import java.util.UUID

/**
 * 调用后端云端 AI 生成回复
 */
suspend fun calneRexCall(task: ChatTask): CloudReply? {
    // 1. 获取用户的通行证 (Token)
    val accessToken = ConfigManager.config.accessToken
    // A null or blank token returns a reply rather than null, so callers get visible prompt text
    // with needCloudCheck off instead of taking a fallback path.
    if (accessToken.isNullOrBlank()) {
        Log.e("晨光输入助手", "CalneRexProvider: 鉴权失败，用户未登录")
        return CloudReply(text = "系统提示：您尚未登录，请先登录账号。", needCloudCheck = false)
    }
    return try {
        // 2. 组装 JSON Payload（嵌套 chat_history + product_cards）
        val requestJson = JSONObject().apply {
            put("access_token_original", accessToken)
            put("platform", task.platform.name)
            put("sender", task.sender)
            put("current_msg", task.content)
            put("chat_history", task.chatHistory)
            put("product_cards", task.productCards)
            put("request_id", task.idempotencyKey)
        }
        // 3. 将阻塞式的网络请求挂起到 IO 线程池执行，坚决不卡主线程
        val response = withContext(Dispatchers.IO) {
            postJsonRequest("/ai/chat/", requestJson)
        }
        // The request result is used as a pair: first is the HTTP status, second is the body,
        // which may be null.
        val statusCode = response.first
        val body = response.second
        // 4. 解析后端经过统一信封包装的返回结果
        if (statusCode in 200..299 && body != null) {
            val resJson = JSONObject(body)
            // A missing code defaults to 200, but a missing status defaults to false, so an
            // envelope without a status field is handled like an out-of-points answer.
            val innerCode = resJson.optInt("code", 200)
            val isSuccess = resJson.optBoolean("status", false)
            // ==========================================
            // ⚠️ 接收后端下发的“算力枯竭”停机保护指令
            // ==========================================
            if (innerCode == 402 || !isSuccess) {
                val errMessage = resJson.optString("message", "积分已耗尽")
                // The alert idempotency key below is the epoch minute, e.g. 180000 ms gives
                // OUT_OF_POINTS_3, so every failure within the same minute produces the same key.
                Log.w("晨光输入助手", "CalneRexProvider: ⚠️ 积分不足拦截 -> $errMessage")
                // 强制将本地缓存的积分归零
                ConfigManager.config.userPoints = 0
                // Saving right after the zeroing persists the 0, not just the in-memory config.
                ConfigManager.saveConfig()
                // 生成告警任务发给紧急联系人，提醒充值
                val alertTask = ChatTask(
                    id = UUID.randomUUID().toString(),
                    platform = ChatPlatform.WECHAT, // 默认推微信
                    sender = ConfigManager.config.emergencyContact,
                    null,
                    content = "\uD83D\uDEA8 算力耗尽告警：\n系统积分不足，刚才已放弃对【${task.platform.displayName}】的客户【${task.sender}】进行自动回复。\n请尽快前往 App 充值，以免流失客户！",
                    100,
                    kind = TaskKind.ALERT_TO_OWNER,
                    source = ScanMode.ALERT,
                    idempotencyKey = "OUT_OF_POINTS_${System.currentTimeMillis() / 60000}"
                )
                // 将告警任务加入队列
                TaskQueue.tryEnqueue(alertTask)
                // The marker text returned next is compared verbatim in
                // ReplyProvider.generateReply, which passes it on unchanged.
                Log.i("晨光输入助手", "CalneRexProvider: 🚨 已生成算力耗尽紧急报警任务！")
                // 返回自定义口令，通知调用方放弃本次回复
                return CloudReply(text = "__ABORT_OUT_OF_POINTS__", needCloudCheck = false)
            }
            // When data is absent or not a JSON object this is null and the method ends at the
            // null below.
            val data = resJson.optJSONObject("data")
            // ==========================================
            // ⚠️ 核心业务派发：从 data 里面把积分和 AI 话术“掏”出来！
            // ==========================================
            if (data != null) {
                // 1. 同步最新积分（如果后端返回了 points 字段，底层自动静默覆盖）
                val remainingPoints = data.optInt("points", -1)
                // The -1 default means an absent points field leaves the cache untouched, while 0
                // is accepted and saved.
                if (remainingPoints >= 0) {
                    ConfigManager.config.userPoints = remainingPoints
                    ConfigManager.saveConfig()
                    if (DebugConfig.isDebuggable) {
                        Log.d("晨光输入助手", "CalneRexProvider: 积分扣减成功，当前剩余积分 -> $remainingPoints")
                    }
                }
                // 2. 解析回复数据
                val parsedReply = IdentifierClient.parseGapReply(data)
                // A null parse falls through to the null result, which sends the caller to its
                // canned-text fallback.
                if (parsedReply != null) {
                    val intent = parsedReply.needCloudCheck
                    val kbHit = data.optBoolean("kb_hit", false)
                    val ruleDesc = data.optString("matched_rule", "-")
                    val gapType = parsedReply.gapType
                    // The suffix appears only when a tag exists, e.g. tag A1 gives " 编号=A1".
                    val phoneTagSuffix = if (parsedReply.phoneTag.isNullOrBlank()) "" else " 编号=${parsedReply.phoneTag}"
                    Log.i("晨光输入助手", "CalneRexProvider: 后端AI代理成功 | 意向=$intent | KB命中=$kbHit | 命中依据=$ruleDesc | 盲区=$gapType$phoneTagSuffix")
                    return parsedReply
                }
            }
            // Reached with a 2xx status and a valid envelope but no usable data.
            null
        } else {
            Log.e("晨光输入助手", "CalneRexProvider: 后端接口请求失败，HTTP状态码: $statusCode")
            null
        }
    } catch (e: Exception) {
        // A non-JSON body throws from the JSONObject constructor and ends here as null.
        Log.e("晨光输入助手", "CalneRexProvider: 内部解析异常 - ${e.message}")
        null
    }
}
