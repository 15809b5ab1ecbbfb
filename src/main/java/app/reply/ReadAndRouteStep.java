package app.reply;

import android.graphics.Rect;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.elvator.keyboard.model.ChatTask;

import accessibility.snapshot.NodeSnapshot;
import app.conversation.ConversationTurn;
import app.task.ChatTaskHandler;
import app.task.ServiceContext;
import app.task.TaskOutcome;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import snapshot.NodeRecycler;

/**
 * 读聊天窗里的消息（按 top 排序；靠右的是自己发的），再交给 routeAndSend：
 * 存库、取回复、给老板发预警、发送。
 */
public final class ReadAndRouteStep implements ChatTaskHandler {

    private static final String TAG = "星河助手";

    @Override
    public final Object handle(ServiceContext ctx, ChatTask task, Continuation<? super TaskOutcome> cont) {
        TargetContinuation c;
        if (cont instanceof TargetContinuation && (((TargetContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (TargetContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new TargetContinuation(this, cont);
        }
        Object result = c.result;
        switch (c.label) {
            case 0: {
                ResultKt.throwOnFailure(result);
                List<ConversationTurn> turns = readTurns(ctx);
                Log.i(TAG, "ReadAndRouteStep: 读到聊天窗 " + turns.size() + " 条消息 [" + task.getSender() + "]");
                c.label = 1;
                // The one suspension point: when it suspends, the resume lands in case 1 below.
                return RouteAndSendKt.routeAndSend(ctx, task, turns, c);
            }
            case 1:
                ResultKt.throwOnFailure(result);
                return result;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /**
     * Lines are the texts inside the chat's scrollable message list. A line whose right edge is
     * within an eighth of the screen width from the right edge and whose left edge is past the
     * middle is the own side.
     */
    private static List<ConversationTurn> readTurns(ServiceContext ctx) {
        ArrayList<ConversationTurn> turns = new ArrayList<>();
        AccessibilityNodeInfo root = ctx.service.getRootInActiveWindow();
        if (root == null) return turns;
        Rect screen = new Rect();
        root.getBoundsInScreen(screen);
        ArrayList<ChatLine> lines = new ArrayList<>();
        for (NodeSnapshot list : NodeSnapshot.collect(root)) {
            if (list.scrollable) {
                for (NodeSnapshot line : NodeSnapshot.collect(list.node)) {
                    if (line.text != null && !line.editable && !line.text.trim().isEmpty()) {
                        lines.add(new ChatLine(line.text, new Rect(line.left, line.top, line.right, line.bottom), line.viewId));
                    }
                }
                break;
            }
        }
        NodeRecycler.recycle(root);
        Collections.sort(lines, new SortComparator(1));
        for (ChatLine line : lines) {
            boolean isSelf = line.bounds.right >= screen.right - screen.width() / 8 && line.bounds.left > screen.centerX();
            turns.add(new ConversationTurn(line.text, isSelf));
        }
        return turns;
    }
}
