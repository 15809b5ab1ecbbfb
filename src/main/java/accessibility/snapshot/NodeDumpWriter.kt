/*
 * Gives Java callers a static entry that hands a node straight to NodeRecycler.recycle.
 */
package accessibility.snapshot

import android.view.accessibility.AccessibilityNodeInfo
import snapshot.NodeRecycler

/** 节点用完后的回收。 */
object NodeDumpWriter {
    @JvmStatic
    fun recycleNode(node: AccessibilityNodeInfo) = NodeRecycler.recycle(node)
}
