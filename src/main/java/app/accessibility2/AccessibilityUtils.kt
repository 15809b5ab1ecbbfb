/*
 * Holds a single process-wide mutable flag that starts false.
 */
package app.accessibility2

/** 无障碍流水线的全局标记：taskInProgress = 已有任务进入聊天窗。 */
object AccessibilityUtils {
    var taskInProgress: Boolean = false
}
