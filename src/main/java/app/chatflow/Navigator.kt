/*
 * Drives a chat app through an AccessibilityService. navigateToTarget launches the platform
 * package if another app is in front, then alternates closing popups and pressing back until
 * PageClassifier reports the main list. verifySessionIdentity polls until a chat window is ready
 * and compares its title with the sender. send finds the input box, writes the text through the
 * keyboard service or the node, clicks 发送 and checks that the box was emptied. Every window read
 * takes rootInActiveWindow and passes it to NodeRecycler once the nodes have been collected.
 */
package app.chatflow

import accessibility.snapshot.NodeSnapshot
import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.SystemClock
import android.util.Log
import android.view.accessibility.AccessibilityNodeInfo
import app.accessibility.Candidate
import app.focus.PageClassifier
import app.focus.PageState
import app.popup.ScreenObserver
import app.reply.LocateLambda
import app.reply.SortComparator
import app.task.Failure
import app.task.Retry
import app.task.Stopped
import app.task.TaskOutcome
import app.trace.DebugConfig
import com.elvator.keyboard.infra.config.ConfigManager
import com.elvator.keyboard.service.KeyboardService
import kotlinx.coroutines.delay
import reply.filter.ChatNodeScanner
import reply.filter.ChatPlatform
import reply.filter.PlatformScanner
import schedule.HumanDelay
import snapshot.NodeRecycler

/**
 * 导航与输入：把平台应用带回会话列表、核对打开的聊天窗是谁、在聊天窗里输入并发送。
 */
class Navigator(private val service: AccessibilityService) {

    @JvmField
    val observer = ScreenObserver(service)
    private val classifier = PageClassifier(service)

    /**
     * 平台应用不在前台就启动它；再沿途点掉弹窗、按返回，直到判为主列表（残留的搜索词一并清空）。
     */
    suspend fun navigateToTarget(platform: ChatPlatform): NavResult {
        val actions = ArrayList<String>()
        val root = service.rootInActiveWindow
        // Only the package name is kept, so the root can be recycled at once. A null root counts
        // as another app being in front.
        val pkg = root?.packageName?.toString()
        NodeRecycler.recycle(root)
        if (pkg != platform.packageName) {
            // A null launch intent means the package is not installed, and navigation fails with
            // the actions gathered so far.
            val intent = service.packageManager.getLaunchIntentForPackage(platform.packageName)
                ?: return NavResult(false, "无法启动" + platform.displayName + "（" + platform.packageName + " 未安装）", actions)
            service.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            actions.add("启动" + platform.displayName)
            // The fixed wait gives the launched app time to draw before the first classification.
            delay(LAUNCH_WAIT_MS)
        }
        // The loop makes MAX_BACKS + 1 checks with one back between each pair. Example: with 5, a
        // list reached after three backs returns on the fourth check. If the sixth check fails,
        // the loop breaks without a sixth back.
        for (step in 0..MAX_BACKS) {
            if (closePopup()) {
                actions.add("关闭弹窗")
                delay(STEP_WAIT_MS)
            }
            if (classifier.snapshot().state == PageState.MAIN_LIST) {
                // A failed clear of the search box is not reported, and navigation still succeeds.
                if (clearSearch()) actions.add("清空搜索")
                return NavResult(true, actions = actions)
            }
            if (step == MAX_BACKS) break
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)
            actions.add("返回")
            delay(STEP_WAIT_MS)
        }
        return NavResult(false, "返回 " + MAX_BACKS + " 次仍未回到" + platform.displayName + "主列表", actions)
    }

    /**
     * 等到平台的聊天窗（超时即失败）；标题（消息列表之上最近的一行文字）与发送者一致为已核，否则为身份未核。
     */
    suspend fun verifySessionIdentity(sender: String, platform: ChatPlatform, adapter: ChatNodeScanner, timeoutMs: Long): NavResult {
        // The deadline uses uptimeMillis, so wall-clock changes do not move it.
        val deadline = SystemClock.uptimeMillis() + timeoutMs
        // Polls every 200 ms until the classifier sees a chat window and the adapter also reports
        // ready.
        while (classifier.snapshot().state != PageState.CHAT_WINDOW || !adapter.isReady()) {
            if (SystemClock.uptimeMillis() >= deadline) {
                return NavResult(false, timeoutMs.toString() + "ms 内未见" + platform.displayName + "聊天窗")
            }
            delay(200L)
        }
        // An unreadable window still counts as success but is flagged unverified.
        val root = service.rootInActiveWindow ?: return NavResult(true, "读不到聊天窗", identityUnverified = true)
        val nodes = NodeSnapshot.collect(root)
        NodeRecycler.recycle(root)
        // The first scrollable node is taken as the message list. With none, the last non-blank
        // text in the whole window is the title. Example: nodes [back, title text, list, ...] give
        // title text.
        val listIndex = nodes.indexOfFirst { it.scrollable }
        val title = nodes.subList(0, if (listIndex < 0) nodes.size else listIndex).lastOrNull { !it.text.isNullOrBlank() }?.text?.trim()
        // Both sides are trimmed. A null title never equals the sender, so it takes the unverified
        // path.
        if (title == sender.trim()) return NavResult(true)
        Log.w(TAG, "Navigator: 聊天窗标题 [" + title + "] 与发送者 [" + sender + "] 不一致")
        // A mismatch still returns success, and callers read identityUnverified to tell the cases
        // apart.
        return NavResult(true, "聊天窗标题=" + title, identityUnverified = true)
    }

    /**
     * 发送：输入法为当前输入法且设置偏好输入法注入时，先点中输入框再由输入法提交文字；
     * 否则对输入框 ACTION_SET_TEXT。然后点「发送」，并确认文字已离开输入框。
     */
    suspend fun send(text: String, adapter: ChatNodeScanner): TaskOutcome {
        // A missing input box is a Retry after RETRY_DELAY_MS, not a Failure.
        val input = findInput() ?: return Retry("聊天窗里找不到输入框", RETRY_DELAY_MS)
        val ime = KeyboardService.instance
        // 点中输入框后输入法才接上它（开始输入），所以先点再判断输入法是否可用。
        if (ime != null && ConfigManager.getPreferImeInjection()) {
            input.node.performAction(AccessibilityNodeInfo.ACTION_CLICK)
            input.node.performAction(AccessibilityNodeInfo.ACTION_FOCUS)
        }
        // If the keyboard is inactive or the setting is off, the text is written with setText
        // instead.
        val useIme = ime != null && ime.isActive() && ConfigManager.getPreferImeInjection()
        if (ConfigManager.getHumanizeTyping()) delay(HumanDelay.FAST.nextReactionDelay())
        val typed = if (ime != null && useIme) ime.commit(text) else PlatformScanner.setText(input.node, text)
        if (!typed) return Retry("文字没能写入输入框", RETRY_DELAY_MS)
        Log.i(TAG, "Navigator: ⌨️ 已" + (if (useIme) "经输入法提交" else "写入输入框") + "，点击发送")
        // Failure code 3002 covers send-button problems, and 3003 covers text left in the box.
        val root = service.rootInActiveWindow ?: return Failure(3002, "点击发送前读不到窗口")
        // clicked is compared with true, so a null result counts as not clicked.
        val clicked = adapter.clickByText(root, "发送", SEND_TIMEOUT_MS)
        NodeRecycler.recycle(root)
        if (clicked != true) return Failure(3002, "找不到或点不动「发送」按钮")
        if (ConfigManager.getHumanizeTyping()) delay(HumanDelay.FAST.nextAfterSendDelay())
        // If the box still holds the exact text after sending, the send did not take. A box that
        // can no longer be found counts as sent.
        if (findInput()?.text == text) return Failure(3003, "点击发送后文字仍留在输入框")
        Log.i(TAG, "Navigator: ✅ 已发送（" + text.take(30) + "）")
        // Stopped is what a completed send returns.
        return Stopped
    }

    /** 可编辑且可用、不是搜索框的节点，越靠下越优先。 */
    private fun findInput(): NodeSnapshot? {
        val root = service.rootInActiveWindow ?: return null
        val candidates = NodeSnapshot.collect(root)
            .filter { LocateLambda.EDITABLE_AND_ENABLED.invoke(it) == true && !PageClassifier.isSearchBox(it) }
            .map { Candidate(it, "可编辑", it.bottom) }
            .sortedWith(SortComparator(4))
        NodeRecycler.recycle(root)
        if (DebugConfig.verbose) Log.d(TAG, "Navigator: 输入框候选" + candidates.joinToString("") { LocateLambda.DESCRIBE_NODE.invoke(it) as String })
        return candidates.firstOrNull()?.node
    }

    /**
     * Clicks the first clickable node whose trimmed text is one of the configured popup keywords.
     * Returns false when none matches or the click fails.
     */
    private fun closePopup(): Boolean {
        val root = service.rootInActiveWindow ?: return false
        val keywords = ConfigManager.getPopupKeywords()
        val button = NodeSnapshot.collect(root).firstOrNull { it.clickable && it.text?.trim() in keywords }
        NodeRecycler.recycle(root)
        return button != null && button.node.performAction(AccessibilityNodeInfo.ACTION_CLICK)
    }

    /**
     * A search box with null text needs no clearing. Otherwise its text is set to empty, and the
     * result of setText is returned.
     */
    private fun clearSearch(): Boolean {
        val root = service.rootInActiveWindow ?: return false
        val box = PlatformScanner.findSearchBox(root)
        NodeRecycler.recycle(root)
        return box?.text != null && PlatformScanner.setText(box.node, "")
    }

    companion object {
        private const val TAG = "星河助手"
        /**
         * Caps the backs pressed in one navigateToTarget call.
         */
        private const val MAX_BACKS = 5
        private const val LAUNCH_WAIT_MS = 1500L
        private const val STEP_WAIT_MS = 400L
        private const val RETRY_DELAY_MS = 1500L
        private const val SEND_TIMEOUT_MS = 3000L
    }
}
