package app.focus

import accessibility.snapshot.NodeSnapshot
import android.accessibilityservice.AccessibilityService
import snapshot.NodeRecycler

/**
 * 页型判定：会话列表 = 搜索框 + 可滚动列表 + 列表里可点击的行；聊天窗 = 可编辑的输入框 + 发送按钮。
 * 某页签名全部命中即为该页，否则 UNKNOWN。
 */
class PageClassifier(private val service: AccessibilityService) {

    fun snapshot(): LocateSample {
        val root = service.rootInActiveWindow
        val nodes = if (root == null) emptyList() else NodeSnapshot.collect(root)
        NodeRecycler.recycle(root)
        val list = nodes.firstOrNull { it.scrollable }
        val pages = listOf(
            PageState.MAIN_LIST to listOf(
                "搜索框" to nodes.any { isSearchBox(it) },
                "可滚动列表" to (list != null),
                "列表行" to (list != null && nodes.any { it.clickable && !it.scrollable && it.top >= list.top && it.bottom <= list.bottom })
            ),
            PageState.CHAT_WINDOW to listOf(
                "输入框" to nodes.any { it.editable && it.enabled && !isSearchBox(it) },
                "发送按钮" to nodes.any { it.clickable && it.text == "发送" }
            )
        )
        val (state, checks) = pages.maxBy { (_, checks) -> checks.count { it.second }.toFloat() / checks.size }
        val met = checks.filter { it.second }.map { it.first }
        val missing = checks.filter { !it.second }.map { it.first }
        return LocateSample(if (missing.isEmpty()) state else PageState.UNKNOWN, missing, met.size.toFloat() / checks.size, met)
    }

    companion object {
        @JvmStatic
        fun isSearchBox(node: NodeSnapshot): Boolean = node.editable && (node.hint ?: node.text ?: "").contains("搜索")
    }
}
