/*
 * Contract for a scanner tied to a ChatPlatform: it reports readiness, collects node texts and
 * clicks a node found by text within a timeout.
 */
package reply.filter;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;

/**
 * 会话/消息节点扫描接口。
 */
public interface ChatNodeScanner {
   ChatPlatform platform();

   boolean isReady();

   ArrayList collectTexts(AccessibilityNodeInfo node);

   Boolean clickByText(AccessibilityNodeInfo node, String text, long timeout);
}
