package app.popup

import accessibility.snapshot.NodeSnapshot
import android.accessibilityservice.AccessibilityService
import snapshot.NodeRecycler

/** 记录当前活动窗口的指纹，用来判断界面是否变化。 */
class ScreenObserver(private val service: AccessibilityService) {
    private var current = ObservationToken(null, 0)

    fun refresh() {
        val root = service.rootInActiveWindow
        current = if (root == null) ObservationToken(null, 0) else ObservationToken(
            root.packageName?.toString(),
            NodeSnapshot.collect(root).map { it.className + "|" + it.text }.hashCode()
        )
        NodeRecycler.recycle(root)
    }

    fun currentToken(): ObservationToken = current

    fun matches(token: ObservationToken?): Boolean = token == current
}
