/*
 * Builds one conversation-list row from a node snapshot. The sender name is picked from the row's
 * texts, and the preview is the text right after that name. An unread badge is parsed from the
 * last text, and the preview is then stripped and classified.
 */
package app.focus;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

import accessibility.snapshot.NodeSnapshot;
import focus.SenderEntry;
import reply.filter.MessageTextUtils;
import reply.filter.NameCandidates;
import reply.filter.Verdict;

/**
 * 会话列表的一行：行内文字依次为会话名、预览、时间、未读数（有未读时）。
 * content 为去掉 [n条] 标记与发言人前缀后的预览；unread 为 0 表示没有未读角标。
 */
public final class MessageRow extends SenderEntry {

    public final AccessibilityNodeInfo node;
    public final List<String> texts;
    public final Rect bounds;
    public final String preview;
    public final String content;
    public final int unread;
    public final Verdict verdict;

    public MessageRow(NodeSnapshot row) {
        super(NameCandidates.pickSenderName(new ArrayList<>(row.getDescendantTexts()), -1, ""));
        this.node = row.node;
        this.texts = row.getDescendantTexts();
        this.bounds = new Rect(row.left, row.top, row.right, row.bottom);
        // If the picked name is not among the texts, at is -1 and the preview becomes the first
        // text.
        int at = texts.indexOf(senderName);
        this.preview = at + 1 < texts.size() ? texts.get(at + 1) : "";
        // texts must be non-empty, or get throws. Example: [name, preview, 12:30, 99+] gives at 0
        // and unread 99. [name, 5] gives unread 0, because 5 is the preview.
        String last = texts.get(texts.size() - 1);
        // The badge is the last text and never the preview itself.
        this.unread = texts.size() - 1 > at + 1 && last.matches("[1-9]\\d*\\+?") ? Integer.parseInt(last.replace("+", "")) : 0;
        this.content = MessageTextUtils.stripSenderPrefix(MessageTextUtils.stripLeadingTag(preview));
        this.verdict = MessageTextUtils.classifyPreview(senderName, preview);
    }
}
