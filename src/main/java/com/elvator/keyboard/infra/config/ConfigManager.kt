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
        val o = if (file.exists()) JSONObject(file.readText()) else JSONObject()
        val d = AppConfig()
        val keywords = o.optJSONArray("popupKeywords")
        config = AppConfig(
            userPhone = o.optString("userPhone", d.userPhone),
            accessToken = o.optString("accessToken", d.accessToken),
            userPoints = o.optInt("userPoints", d.userPoints),
            systemPrompt = o.optString("systemPrompt", d.systemPrompt),
            engine = o.optString("engine", d.engine),
            emergencyContact = o.optString("emergencyContact", d.emergencyContact),
            myWechatName = o.optString("myWechatName", d.myWechatName),
            enableWechat = o.optBoolean("enableWechat", d.enableWechat),
            enableQianfan = o.optBoolean("enableQianfan", d.enableQianfan),
            enableQianniu = o.optBoolean("enableQianniu", d.enableQianniu),
            preferImeInjection = o.optBoolean("preferImeInjection", d.preferImeInjection),
            humanizeTyping = o.optBoolean("humanizeTyping", d.humanizeTyping),
            respectWorkHours = o.optBoolean("respectWorkHours", d.respectWorkHours),
            workStartHour = o.optInt("workStartHour", d.workStartHour),
            workEndHour = o.optInt("workEndHour", d.workEndHour),
            lunchBreakStartHour = o.optInt("lunchBreakStartHour", d.lunchBreakStartHour),
            lunchBreakEndHour = o.optInt("lunchBreakEndHour", d.lunchBreakEndHour),
            workOnWeekend = o.optBoolean("workOnWeekend", d.workOnWeekend),
            popupKeywords = if (keywords != null) List(keywords.length()) { keywords.getString(it) } else d.popupKeywords
        )
    }

    // 整份配置以 JSON 写入应用私有目录
    @JvmStatic
    fun saveConfig() {
        val context = appContext ?: return
        val c = config
        val o = JSONObject()
            .put("userPhone", c.userPhone)
            .put("accessToken", c.accessToken)
            .put("userPoints", c.userPoints)
            .put("systemPrompt", c.systemPrompt)
            .put("engine", c.engine)
            .put("emergencyContact", c.emergencyContact)
            .put("myWechatName", c.myWechatName)
            .put("enableWechat", c.enableWechat)
            .put("enableQianfan", c.enableQianfan)
            .put("enableQianniu", c.enableQianniu)
            .put("preferImeInjection", c.preferImeInjection)
            .put("humanizeTyping", c.humanizeTyping)
            .put("respectWorkHours", c.respectWorkHours)
            .put("workStartHour", c.workStartHour)
            .put("workEndHour", c.workEndHour)
            .put("lunchBreakStartHour", c.lunchBreakStartHour)
            .put("lunchBreakEndHour", c.lunchBreakEndHour)
            .put("workOnWeekend", c.workOnWeekend)
            .put("popupKeywords", JSONArray(c.popupKeywords))
        File(context.filesDir, CONFIG_FILE).writeText(o.toString())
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
                    val obj = JSONObject(body)
                    if (obj.optBoolean("status", false)) {
                        val dataObj = obj.optJSONObject("data")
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
