package app.chatflow

/** 导航 / 会话校验的结果：actions 为途经的恢复动作；identityUnverified = 聊天窗就位但认不出对方。 */
data class NavResult(
    val success: Boolean,
    val reason: String = "",
    val actions: List<String> = emptyList(),
    val identityUnverified: Boolean = false
)
