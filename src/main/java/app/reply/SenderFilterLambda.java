package app.reply;

import com.elvator.keyboard.model.AlertCopy;
import com.elvator.keyboard.model.ChatTask;

import focus.SenderEntry;
import accessibility.snapshot.NodeSnapshot;

/**
 * 按任务发送者过滤的闭包：kind 0 检查焦点节点的全部文本是否含发送者名且不是本应用的提示，
 * 其余 kind 检查列表项的发送者名是否含任务发送者。
 */
public final class SenderFilterLambda extends x2.i_2 implements w2.l_2 {
    public final int kind;
    public final ChatTask task;

    public SenderFilterLambda(ChatTask task, int kind) {
        super(1);
        this.kind = kind;
        this.task = task;
        }

    @Override
    public final Object f(Object p) {
        switch (this.kind) {
            case 0: {
                NodeSnapshot focused = (NodeSnapshot) p;
                x2.h.e("focused", focused);
                String allText = focused.allText();
                // Only combined text of at most 400 characters is checked; longer text is rejected
                // even if it contains the sender.
                if (!E2.o_2.H(allText) && allText.length() <= 400) {
                    String sender = task.getSender();
                    if (E2.g.M(allText, sender, true)) {
                        // The app's own alert can contain the sender name, so it is excluded here
                        // or it would be matched as the sender's message.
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
                x2.h.e("item", item);
                String sender2 = task.getSender();
                // Uses the same comparison call and flag as kind 0, so both filters match sender
                // names the same way.
                if (E2.g.M(item.senderName, sender2, true)) {
                    return true;
                }
                return false;
            }
        }
    }
}
