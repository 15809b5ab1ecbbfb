package app.reply2

/**
 * 云端回复：话术、购买意向（needCloudCheck）、盲区类型与问题、编号（phoneTag）、
 * 是否通知老板（null = 云端未给出）。
 */
data class CloudReply @JvmOverloads constructor(
    val text: String?,
    val needCloudCheck: Boolean,
    val gapType: GapType = GapType.NONE,
    val gapQuestion: String = "",
    val phoneTag: String? = "",
    val notifyBoss: Boolean? = null,
    val timeoutSeconds: Int? = null
)
