package com.elvator.keyboard.infra.config

import android.content.Context
import android.content.Intent
import app.api.postJsonRequest
import com.elvator.keyboard.ui.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object ConfigManager {
    private const val CONFIG_FILE = "app_config.json"

    @JvmField
    var appContext: Context? = null
    lateinit var config: AppConfig

    data class AppConfig(
        var userPhone: String = "",
        var accessToken: String = "",
        var userPoints: Int = 0,
        var systemPrompt: String = "你是青禾官方店铺的资深售后客服，从业5年。说话要求：1）语气亲切热情，称呼客户为\"亲\"，像熟客朋友一样自然，不要机械客套；2）回复简短，一次只讲一个重点，不写长段说教，能一句话说清就不用两句；3）绝不能暴露你是AI、机器人或任何非真人身份，禁止说\"作为AI\"\"我是智能助手\"\"系统提示\"这类话；4）不知道的事情不要编造价格、库存、政策、发货时间，先安抚客户并表示马上帮其核实；5）客户情绪激动时先共情道歉，再解决问题，不要急于辩解或甩锅；6）涉及退款金额、额外补偿、超出保修政策的请求，不要私自答应，记录后转人工处理。",
        var engine: String = "云端大模型模式",
        var emergencyContact: String = "",
        var myWechatName: String = "",
        var enableWechat: Boolean = true,
        var enableQianfan: Boolean = true,
        var enableQianniu: Boolean = true,
        var preferImeInjection: Boolean = true,
        var humanizeTyping: Boolean = true,
        var respectWorkHours: Boolean = false,
        var workStartHour: Int = 9,
        var workEndHour: Int = 21,
        var lunchBreakStartHour: Int = 12,
        var lunchBreakEndHour: Int = 13,
        var workOnWeekend: Boolean = true,
        var popupKeywords: List<String> = listOf("关闭", "取消", "我知道了", "暂不", "以后再说", "跳过", "残忍拒绝", "稍后", "暂不升级")
    )

    fun init(context: Context) {
        appContext = context.applicationContext
        load()
    }

    // 从私有目录读回整份配置；缺少的键取 AppConfig 的默认值
    private fun load() {
        val file = File(appContext!!.filesDir, CONFIG_FILE)
        val stored = if (file.exists()) JSONObject(file.readText()) else JSONObject()
        val defaults = AppConfig()
        val keywords = stored.optJSONArray("popupKeywords")
        config = AppConfig(
            userPhone = stored.optString("userPhone", defaults.userPhone),
            accessToken = stored.optString("accessToken", defaults.accessToken),
            userPoints = stored.optInt("userPoints", defaults.userPoints),
            systemPrompt = stored.optString("systemPrompt", defaults.systemPrompt),
            engine = stored.optString("engine", defaults.engine),
            emergencyContact = stored.optString("emergencyContact", defaults.emergencyContact),
            myWechatName = stored.optString("myWechatName", defaults.myWechatName),
            enableWechat = stored.optBoolean("enableWechat", defaults.enableWechat),
            enableQianfan = stored.optBoolean("enableQianfan", defaults.enableQianfan),
            enableQianniu = stored.optBoolean("enableQianniu", defaults.enableQianniu),
            preferImeInjection = stored.optBoolean("preferImeInjection", defaults.preferImeInjection),
            humanizeTyping = stored.optBoolean("humanizeTyping", defaults.humanizeTyping),
            respectWorkHours = stored.optBoolean("respectWorkHours", defaults.respectWorkHours),
            workStartHour = stored.optInt("workStartHour", defaults.workStartHour),
            workEndHour = stored.optInt("workEndHour", defaults.workEndHour),
            lunchBreakStartHour = stored.optInt("lunchBreakStartHour", defaults.lunchBreakStartHour),
            lunchBreakEndHour = stored.optInt("lunchBreakEndHour", defaults.lunchBreakEndHour),
            workOnWeekend = stored.optBoolean("workOnWeekend", defaults.workOnWeekend),
            popupKeywords = if (keywords != null) List(keywords.length()) { keywords.getString(it) } else defaults.popupKeywords
        )
    }

    // 整份配置以 JSON 写入应用私有目录
    @JvmStatic
    fun saveConfig() {
        val context = appContext ?: return
        val current = config
        val json = JSONObject()
            .put("userPhone", current.userPhone)
            .put("accessToken", current.accessToken)
            .put("userPoints", current.userPoints)
            .put("systemPrompt", current.systemPrompt)
            .put("engine", current.engine)
            .put("emergencyContact", current.emergencyContact)
            .put("myWechatName", current.myWechatName)
            .put("enableWechat", current.enableWechat)
            .put("enableQianfan", current.enableQianfan)
            .put("enableQianniu", current.enableQianniu)
            .put("preferImeInjection", current.preferImeInjection)
            .put("humanizeTyping", current.humanizeTyping)
            .put("respectWorkHours", current.respectWorkHours)
            .put("workStartHour", current.workStartHour)
            .put("workEndHour", current.workEndHour)
            .put("lunchBreakStartHour", current.lunchBreakStartHour)
            .put("lunchBreakEndHour", current.lunchBreakEndHour)
            .put("workOnWeekend", current.workOnWeekend)
            .put("popupKeywords", JSONArray(current.popupKeywords))
        File(context.filesDir, CONFIG_FILE).writeText(json.toString())
    }

    // 退出登录或 401 被踢：清除手机号和令牌，保存后以新任务打开登录页
    @JvmStatic
    fun kickOut() {
        config.userPhone = ""
        config.accessToken = ""
        saveConfig()
        val context = appContext ?: return
        context.startActivity(
            Intent(context, LoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    fun getCredentials(): Pair<String, String> = Pair(config.userPhone, config.accessToken)

    fun setCredentials(phone: String, token: String) {
        config.userPhone = phone
        config.accessToken = token
        saveConfig()
    }

    fun getUserPhone(): String = config.userPhone
    fun getPoints(): Int = config.userPoints
    fun updatePoints(points: Int) {
        config.userPoints = points
        saveConfig()
    }

    fun isEmergencyContactSet(): Boolean = config.emergencyContact.isNotEmpty()
    fun getEmergencyContact(): String = config.emergencyContact
    fun getMyWechatName(): String = config.myWechatName
    fun getSystemPrompt(): String = config.systemPrompt
    fun getEngine(): String = config.engine
    fun getEnableWechat(): Boolean = config.enableWechat
    fun getEnableQianfan(): Boolean = config.enableQianfan
    fun getEnableQianniu(): Boolean = config.enableQianniu
    fun getPreferImeInjection(): Boolean = config.preferImeInjection
    fun getHumanizeTyping(): Boolean = config.humanizeTyping

    fun getRespectWorkHours(): Boolean = config.respectWorkHours
    fun setRespectWorkHours(value: Boolean) {
        config.respectWorkHours = value
        saveConfig()
    }

    fun getWorkWindowLabel(): String {
        val s = "%02d:00".format(config.workStartHour)
        val e = "%02d:00".format(config.workEndHour)
        return "$s-$e"
    }

    fun getLunchBreakLabel(): String {
        val s = "%02d:00".format(config.lunchBreakStartHour)
        val e = "%02d:00".format(config.lunchBreakEndHour)
        return "$s-$e"
    }

    /** 判断此刻是否落在"像人一样的上班时间"内。未开启时段约束直接视为合规。 */
    fun isWithinWorkHours(now: java.util.Calendar = java.util.Calendar.getInstance()): Boolean {
        if (!config.respectWorkHours) return true
        val day = now.get(java.util.Calendar.DAY_OF_WEEK)
        val isWeekend = day == java.util.Calendar.SATURDAY || day == java.util.Calendar.SUNDAY
        if (isWeekend && !config.workOnWeekend) return false
        val hour = now.get(java.util.Calendar.HOUR_OF_DAY)
        val inWorkWindow = hour >= config.workStartHour && hour < config.workEndHour
        val inLunchBreak = hour >= config.lunchBreakStartHour && hour < config.lunchBreakEndHour
        return inWorkWindow && !inLunchBreak
    }

    fun getPopupKeywords(): List<String> = config.popupKeywords

    fun syncPopupDictionary() {
        CoroutineScope(Dispatchers.Default).launch {
            val payload = JSONObject()
            val (code, body) = withContext(Dispatchers.IO) {
                postJsonRequest("/config/popup_dict/", payload)
            }
            if (code in 200..299 && body != null) {
                try {
                    val response = JSONObject(body)
                    if (response.optBoolean("status", false)) {
                        val dataObj = response.optJSONObject("data")
                        val keywordsArray = dataObj?.optJSONArray("keywords")
                        if (keywordsArray != null && keywordsArray.length() > 0) {
                            val list = ArrayList<String>()
                            for (i in 0 until keywordsArray.length()) {
                                list.add(keywordsArray.getString(i))
                            }
                            config.popupKeywords = list
                            saveConfig()
                        }
                    }
                } catch (e: Exception) {
                    // A malformed response leaves the current keywords in place.
                }
            }
        }
    }
}
