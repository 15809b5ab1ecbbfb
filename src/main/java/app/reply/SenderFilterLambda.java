/*
 * Filters nodes and list entries by the current ChatTask's sender name, with kind picking the
 * input type: kind 0 takes a focused NodeSnapshot, and any other kind takes a SenderEntry. Both
 * branches use contains with ignoreCase set, so a sender "Ann" matches "ANNA" or "anna".
 */
package app.reply;

import com.elvator.keyboard.model.AlertCopy;
import com.elvator.keyboard.model.ChatTask;

import focus.SenderEntry;
import accessibility.snapshot.NodeSnapshot;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * 按任务发送者过滤的闭包：kind 0 检查焦点节点的全部文本是否含发送者名且不是本应用的提示，
 * 其余 kind 检查列表项的发送者名是否含任务发送者。
 */
public final class SenderFilterLambda extends Lambda implements Function1 {
    public final int kind;
    public final ChatTask task;

    public SenderFilterLambda(ChatTask task, int kind) {
        super(1);
        this.kind = kind;
        this.task = task;
        }

    @Override
    public final Object invoke(Object p) {
        switch (this.kind) {
            case 0: {
                NodeSnapshot focused = (NodeSnapshot) p;
                Intrinsics.checkNotNullParameter(focused, "focused");
                String allText = focused.allText();
                // Text that is blank or longer than 400 characters is rejected before any name
                // check, so such nodes never match.
                if (!StringsKt.isBlank(allText) && allText.length() <= 400) {
                    String sender = task.getSender();
                    if (StringsKt.contains(allText, sender, true)) {
                        // A name match is still dropped when AlertCopy.isOwnAlert accepts the same
                        // text.
                        if (!AlertCopy.INSTANCE.isOwnAlert(allText)) {
                            return true;
                        }
                        return false;
                    }
                }
                return false;
            }
            default: {
                SenderEntry item = (SenderEntry) p;
                Intrinsics.checkNotNullParameter(item, "item");
                String sender = task.getSender();
                if (StringsKt.contains(item.senderName, sender, true)) {
                    return true;
                }
                return false;
            }
        }
    }
}
