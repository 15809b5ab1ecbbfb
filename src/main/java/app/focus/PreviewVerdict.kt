package app.focus

/** 内容反查的结论：MATCHED 找到预览、MISMATCH 找不到、DEGRADED 预览无区分力或读不到窗口。 */
enum class PreviewVerdict { MATCHED, MISMATCH, DEGRADED }
