package app.popup

/** 某一刻界面的指纹：前台包名 + 节点结构与文字的哈希。 */
data class ObservationToken(val packageName: String?, val signature: Int)
