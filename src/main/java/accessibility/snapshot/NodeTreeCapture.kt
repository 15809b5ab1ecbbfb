/*
 * Turns a start level and a last level into the remaining depth that NodeSnapshot.of expects. For
 * example, depthStart 2 and maxDepth 5 capture the root plus three levels.
 */
package accessibility.snapshot

import android.view.accessibility.AccessibilityNodeInfo

/** 限深抓取的节点树；root 为根节点快照。 */
class NodeTree(@JvmField val root: NodeSnapshot?)

/** 从 depthStart 层起向下至多抓到 maxDepth 层。 */
object NodeTreeCapture {
    @JvmStatic
    fun capture(root: AccessibilityNodeInfo, depthStart: Int, maxDepth: Int): NodeTree? {
        // Equal levels capture the root alone, and a start past the end gives null.
        if (depthStart > maxDepth) return null
        return NodeTree(NodeSnapshot.of(root, maxDepth - depthStart))
    }
}
