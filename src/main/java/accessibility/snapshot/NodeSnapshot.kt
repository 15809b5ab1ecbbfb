/*
 * Copies a node's text, hint, class, id, screen bounds and flags into plain fields, so later
 * checks need not query the node again. One recursive walk, capture, serves both entries. of
 * builds a single snapshot whose texts reach down to a depth limit. collect also records every
 * visited node in a list, each parent ahead of its own subtree.
 */
package accessibility.snapshot

import android.graphics.Rect
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 节点快照：取下时的文字（提示语不算文字）、提示语、类名、资源 id、屏幕坐标与状态位，
 * 以及本节点连同子孙的全部文字（阅读顺序）；node 留作执行动作；scrollable = 可滚动或是列表容器。
 */
class NodeSnapshot(
    @JvmField val node: AccessibilityNodeInfo,
    @JvmField val text: String?,
    @JvmField val hint: String?,
    @JvmField val className: String,
    @JvmField val viewId: String?,
    @JvmField val left: Int,
    @JvmField val top: Int,
    @JvmField val right: Int,
    @JvmField val bottom: Int,
    @JvmField val editable: Boolean,
    @JvmField val enabled: Boolean,
    @JvmField val clickable: Boolean,
    @JvmField val scrollable: Boolean,
    private val texts: List<String>
) {
    /**
     * Integer midpoint: top 100 and bottom 201 give 150.
     */
    fun centerY(): Int = (top + bottom) / 2

    fun allText(): String = texts.joinToString(" ")

    fun getDescendantTexts(): List<String> = texts

    companion object {
        private val LIST_CLASSES = listOf("ScrollView", "ListView", "RecyclerView")

        /** 单个节点连同子孙（至多 maxDepth 层）的快照。 */
        @JvmStatic
        @JvmOverloads
        fun of(node: AccessibilityNodeInfo, maxDepth: Int = Int.MAX_VALUE): NodeSnapshot = capture(node, maxDepth, null)

        /** 整棵树按阅读顺序逐节点取快照（父在前，子在后）。 */
        @JvmStatic
        fun collect(root: AccessibilityNodeInfo): List<NodeSnapshot> {
            val out = ArrayList<NodeSnapshot>()
            capture(root, Int.MAX_VALUE, out)
            return out
        }

        /**
         * depth counts the levels still allowed below node: 0 takes no children, and each child
         * gets depth - 1. Children are captured before this node's snapshot is built, so their
         * texts can be folded into this one.
         */
        private fun capture(node: AccessibilityNodeInfo, depth: Int, out: MutableList<NodeSnapshot>?): NodeSnapshot {
            // The list size is read before any child is added, and inserting this node there later
            // puts it ahead of its subtree. Example: root A with child B first yields [B], then A
            // goes in at 0, giving [A, B].
            val at = out?.size ?: 0
            val text = if (node.isShowingHintText) null else node.text?.toString()
            val texts = ArrayList<String>()
            // Blank texts are skipped and kept texts are trimmed. For example, A "Hi" with child "
            // there " gives allText "Hi there".
            if (!text.isNullOrBlank()) texts.add(text.trim())
            if (depth > 0) {
                for (i in 0 until node.childCount) {
                    val child = node.getChild(i) ?: continue
                    texts.addAll(capture(child, depth - 1, out).texts)
                }
            }
            val bounds = Rect()
            node.getBoundsInScreen(bounds)
            val cls = node.className?.toString() ?: ""
            // A list whose content fits on one screen is not reported scrollable; its class still tells.
            val scrollable = node.isScrollable || LIST_CLASSES.any { cls.endsWith(it) }
            val snap = NodeSnapshot(
                node, text, (node.hintText ?: if (node.isShowingHintText) node.text else null)?.toString(),
                cls, node.viewIdResourceName, bounds.left, bounds.top, bounds.right, bounds.bottom,
                node.isEditable, node.isEnabled, node.isClickable, scrollable, texts
            )
            out?.add(at, snap)
            return snap
        }
    }
}
