/*
 * Returns an accessibility node to the pool, and a null node is ignored.
 */
package snapshot

import android.view.accessibility.AccessibilityNodeInfo

/** 回收节点（新系统上为空操作）。 */
object NodeRecycler {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun recycle(node: AccessibilityNodeInfo?) {
        node?.recycle()
    }
}
