package app.focus

/** 内容反查的规则：bodyRegex 去掉预览的"发言人:"前缀（第 1 组为正文），noiseRegex 匹配空白、标点与表情。 */
object PreviewRules {
    val bodyRegex = Regex("^[^:：\\n]{1,12}[:：]\\s*(\\S.*)$")
    val noiseRegex = Regex("[\\s\\p{P}\\p{S}\\p{Cf}\\uFE0F]+")
}
