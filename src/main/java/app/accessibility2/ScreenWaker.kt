/*
 * Turns the screen on through a timed wake lock when the device is not interactive. It also wraps
 * the coroutine delay for callers.
 */
package app.accessibility2

import android.content.Context
import android.os.PowerManager
import android.accessibilityservice.AccessibilityService
import kotlinx.coroutines.delay

/** 唤醒屏幕并保持常亮一段时间。 */
object ScreenWaker {
    /**
     * Ten minutes. The lock is acquired with this timeout, so it lapses by itself without a
     * release call.
     */
    private const val WAKE_MS = 10 * 60 * 1000L

    @Suppress("DEPRECATION")
    fun wakeScreen(service: AccessibilityService) {
        val pm = service.getSystemService(Context.POWER_SERVICE) as PowerManager
        // When the device is already interactive, no lock is taken.
        if (pm.isInteractive) return
        pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "elvator:wake"
        ).acquire(WAKE_MS)
    }

    suspend fun delayFor(ms: Long) = delay(ms)
}
