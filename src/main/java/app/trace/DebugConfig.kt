package app.trace

/** 调试日志开关；默认全关。 */
object DebugConfig {
    @JvmField
    var debugEnabled: Boolean = false
    var isDebugLogEnabled: Boolean = false
    var isDebuggable: Boolean = false
    var verbose: Boolean = false
}
