package app.trace

/** 任务来源：手动、告警、会话列表扫描。 */
enum class ScanMode { MANUAL, ALERT, LIST_SCAN }
