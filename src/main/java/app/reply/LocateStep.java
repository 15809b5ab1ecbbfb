package app.reply;

import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.List;

import com.elvator.keyboard.model.ChatTask;

import accessibility.ScanState;
import accessibility.snapshot.NodeSnapshot;
import app.chatflow.Navigator;
import app.focus.LocateSample;
import app.focus.MessageRow;
import app.focus.PageState;
import app.popup.ObservationToken;
import app.task.ChatTaskHandler;
import app.task.Retry;
import app.task.ServiceContext;
import app.task.Stopped;
import app.task.TaskOutcome;
import app.trace.DebugConfig;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.DelayKt;
import reply.filter.PlatformScanner;
import snapshot.NodeRecycler;

/**
 * LocateStep：在会话列表里找到任务发送者那一行（逐屏下翻），找不到就用搜索框搜联系人；
 * 点开后等界面切换。各 suspend 方法的状态存于同包的 continuation 类。
 */
public final class LocateStep implements ChatTaskHandler {

    private static final String TAG = "星河助手";
    /** 宽限期内每 200ms 采样一次页型，等它落到主列表。 */
    private static final long GRACE_MS = 1500L;
    private static final int MAX_SCROLLS = 10;
    private static final long SCROLL_SETTLE_MS = 400L;
    private static final long SEARCH_SETTLE_MS = 500L;
    private static final int SEARCH_POLLS = 5;
    private static final long PROBE_MS = 150L;
    private static final long ROW_WAIT_MS = 1000L;
    private static final long ACTIVATE_SETTLE_MS = 500L;
    private static final int CLICK_TRIES = 2;
    private static final long RETRY_DELAY_MS = 1500L;

    @Override
    public final Object handle(ServiceContext ctx, ChatTask task, Continuation<? super TaskOutcome> cont) {
        SampleContinuation c;
        if (cont instanceof SampleContinuation && (((SampleContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (SampleContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new SampleContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    Log.i(TAG, "LocateStep: 开始定位会话 [" + task.getPlatform() + "｜" + task.getSender() + "]");
                    c.step = this;
                    c.ctx = ctx;
                    c.task = task;
                    c.graceDeadline = Long.valueOf(SystemClock.uptimeMillis() + GRACE_MS);
                    c.label = 1;
                    break;
                case 1: {
                    ResultKt.throwOnFailure(result);
                    ServiceContext context = (ServiceContext) c.ctx;
                    LocateSample sample = context.pageClassifier.snapshot();
                    LocateLambda.LOG_SAMPLE.invoke(sample);
                    c.sample = sample;
                    if (sample.state != PageState.MAIN_LIST && SystemClock.uptimeMillis() < ((Long) c.graceDeadline).longValue()) {
                        result = DelayKt.delay(200L, c);
                        if (result == suspended) return suspended;
                        break;
                    }
                    if (sample.state != PageState.MAIN_LIST) {
                        Log.w(TAG, "LocateStep: 宽限期内未判定为主列表（state=" + sample.state + "），仍按列表查找");
                    }
                    c.label = 2;
                    result = ((LocateStep) c.step).scanListForTarget(context, c.task, c);
                    if (result == suspended) return suspended;
                    break;
                }
                case 2:
                    ResultKt.throwOnFailure(result);
                    if (Boolean.TRUE.equals(result)) return Stopped.INSTANCE;
                    Log.i(TAG, "LocateStep: 列表里没打开 [" + ((ChatTask) c.task).getSender() + "] 的会话，改用搜索");
                    c.label = 3;
                    result = ((LocateStep) c.step).searchContact(c.ctx, c.task, c);
                    if (result == suspended) return suspended;
                    break;
                case 3: {
                    ResultKt.throwOnFailure(result);
                    if (Boolean.TRUE.equals(result)) return Stopped.INSTANCE;
                    String sender = ((ChatTask) c.task).getSender();
                    Log.e(TAG, "LocateStep: 🚨 列表与搜索都没能打开 [" + sender + "] 的会话");
                    return new Retry("未能定位会话: " + sender, RETRY_DELAY_MS);
                }
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** 逐屏读会话列表，按发送者过滤出候选行逐个尝试打开；本屏不行就下翻，翻不出新行为止。 */
    public final Object scanListForTarget(Object ctx, Object task, Continuation cont) {
        LocateContinuation c;
        if (cont instanceof LocateContinuation && (((LocateContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (LocateContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new LocateContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    c.step = this;
                    c.ctx = ctx;
                    c.task = task;
                    c.scanState = new ScanState();
                    c.screenIndex = 0;
                    c.label = 1;
                    break;
                case 1: {
                    ResultKt.throwOnFailure(result);
                    ServiceContext context = (ServiceContext) c.ctx;
                    AccessibilityNodeInfo root = context.service.getRootInActiveWindow();
                    if (root == null) return Boolean.FALSE;
                    List<MessageRow> rows = ((PlatformScanner) context.platformAdapter).readRows(root);
                    NodeRecycler.recycle(root);
                    boolean fresh = false;
                    for (MessageRow row : rows) {
                        fresh |= c.scanState.seen.add(row.senderName);
                    }
                    List<MessageRow> candidates = matchRows((ChatTask) c.task, rows);
                    c.rows = rows;
                    c.candidates = candidates;
                    c.sawNewRows = fresh ? 1 : 0;
                    c.label = 2;
                    if (candidates.isEmpty()) {
                        result = Boolean.FALSE;
                        break;
                    }
                    Log.i(TAG, "LocateStep: 第 " + (c.screenIndex + 1) + " 屏有 " + candidates.size() + " 个候选行");
                    result = c.step.stepThroughRows(c.task, context, candidates, Integer.valueOf(0), true, c);
                    if (result == suspended) return suspended;
                    break;
                }
                case 2:
                    ResultKt.throwOnFailure(result);
                    if (Boolean.TRUE.equals(result)) return Boolean.TRUE;
                    // 本屏没有新行（已到底）或翻够了页，就此作罢。
                    if (c.sawNewRows == 0 || c.screenIndex >= MAX_SCROLLS || !scrollList((ServiceContext) c.ctx)) return Boolean.FALSE;
                    c.screenIndex++;
                    c.label = 1;
                    result = DelayKt.delay(SCROLL_SETTLE_MS, c);
                    if (result == suspended) return suspended;
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** 在搜索框里输入发送者名，等筛出的行里有他，再打开。 */
    public final Object searchContact(Object ctx, Object task, Continuation cont) {
        NodeContinuation c;
        if (cont instanceof NodeContinuation && (((NodeContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (NodeContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new NodeContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0: {
                    ResultKt.throwOnFailure(result);
                    ServiceContext context = (ServiceContext) ctx;
                    String sender = ((ChatTask) task).getSender();
                    AccessibilityNodeInfo root = context.service.getRootInActiveWindow();
                    NodeSnapshot box = root == null ? null : PlatformScanner.findSearchBox(root);
                    NodeRecycler.recycle(root);
                    if (box == null) {
                        Log.w(TAG, "LocateStep: 找不到搜索框，无法搜索 [" + sender + "]");
                        return Boolean.FALSE;
                    }
                    box.node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                    if (!PlatformScanner.setText(box.node, sender)) return Boolean.FALSE;
                    Log.i(TAG, "LocateStep: 🔍 搜索联系人 [" + sender + "]");
                    c.step = this;
                    c.ctx = ctx;
                    c.task = task;
                    c.searchBox = box.node;
                    c.polls = 0;
                    c.label = 1;
                    result = DelayKt.delay(SEARCH_SETTLE_MS, c);
                    if (result == suspended) return suspended;
                    break;
                }
                case 1: {
                    ResultKt.throwOnFailure(result);
                    ServiceContext context = (ServiceContext) c.ctx;
                    AccessibilityNodeInfo root = context.service.getRootInActiveWindow();
                    List<MessageRow> rows = root == null ? new ArrayList<MessageRow>() : ((PlatformScanner) context.platformAdapter).readRows(root);
                    NodeRecycler.recycle(root);
                    List<MessageRow> candidates = matchRows((ChatTask) c.task, rows);
                    if (candidates.isEmpty()) {
                        if (++c.polls < SEARCH_POLLS) {
                            result = DelayKt.delay(200L, c);
                            if (result == suspended) return suspended;
                            break;
                        }
                        Log.w(TAG, "LocateStep: 搜索无结果 [" + ((ChatTask) c.task).getSender() + "]");
                        PlatformScanner.setText(c.searchBox, "");
                        return Boolean.FALSE;
                    }
                    c.firstHit = candidates.get(0).node;
                    c.label = 2;
                    result = ((LocateStep) c.step).stepThroughRows(c.task, context, candidates, Integer.valueOf(0), false, c);
                    if (result == suspended) return suspended;
                    break;
                }
                case 2:
                    ResultKt.throwOnFailure(result);
                    if (Boolean.TRUE.equals(result)) return Boolean.TRUE;
                    PlatformScanner.setText(c.searchBox, "");
                    return Boolean.FALSE;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /**
     * 从 startIndex 起逐行尝试：probe 为 true 时先核对行焦点，再等行就位、点击、等界面切换；
     * 点了没反应同一行再试一次。打开了返回 true。
     */
    public final Object stepThroughRows(Object task, Object ctx, Object rows, Object startIndex, boolean probe, Continuation cont) {
        StepRowsContinuation c;
        if (cont instanceof StepRowsContinuation && (((StepRowsContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (StepRowsContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new StepRowsContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    c.step = this;
                    c.task = (ChatTask) task;
                    c.ctx = (ServiceContext) ctx;
                    c.rows = (List) rows;
                    c.startIndex = (Integer) startIndex;
                    c.probe = probe;
                    c.index = c.startIndex.intValue();
                    c.tries = 0;
                    c.label = 1;
                    break;
                case 1:
                    ResultKt.throwOnFailure(result);
                    if (c.index >= c.rows.size()) return Boolean.FALSE;
                    c.row = (MessageRow) c.rows.get(c.index);
                    c.label = 2;
                    if (!c.probe) {
                        result = Boolean.TRUE;
                        break;
                    }
                    result = c.step.probeRowFocus(c.ctx, c.task, c.row, c);
                    if (result == suspended) return suspended;
                    break;
                case 2:
                    ResultKt.throwOnFailure(result);
                    if (!Boolean.TRUE.equals(result)) {
                        Log.i(TAG, "LocateStep: 行 [" + c.row.senderName + "] 焦点核对不符，跳过");
                        c.index++;
                        c.label = 1;
                        break;
                    }
                    c.label = 3;
                    result = c.step.waitForRowMatch(c.ctx, c.row, c.rows, c);
                    if (result == suspended) return suspended;
                    break;
                case 3: {
                    ResultKt.throwOnFailure(result);
                    c.liveRow = (MessageRow) result;
                    if (c.liveRow == null) {
                        Log.w(TAG, "LocateStep: 行 [" + c.row.senderName + "] 已不在列表里，跳过");
                        c.index++;
                        c.tries = 0;
                        c.label = 1;
                        break;
                    }
                    Navigator navigator = c.ctx.navigator;
                    navigator.observer.refresh();
                    ObservationToken token = navigator.observer.currentToken();
                    Log.i(TAG, "LocateStep: 点击会话行 [" + c.liveRow.senderName + "]");
                    c.label = 4;
                    if (!c.liveRow.node.performAction(AccessibilityNodeInfo.ACTION_CLICK)) {
                        result = Boolean.FALSE;
                        break;
                    }
                    result = c.step.settleAfterActivate(c.ctx, token, c);
                    if (result == suspended) return suspended;
                    break;
                }
                case 4:
                    ResultKt.throwOnFailure(result);
                    if (Boolean.TRUE.equals(result)) {
                        Log.i(TAG, "LocateStep: ✅ 已打开会话 [" + c.liveRow.senderName + "]");
                        return Boolean.TRUE;
                    }
                    if (++c.tries >= CLICK_TRIES) {
                        c.index++;
                        c.tries = 0;
                        c.label = 1;
                        break;
                    }
                    c.label = 3;
                    result = c.step.waitForRowMatch(c.ctx, c.row, c.rows, c);
                    if (result == suspended) return suspended;
                    break;
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** 给行加无障碍焦点，用焦点节点（取不到就用行本身）的文字核对发送者，且不是自家告警。 */
    public final Object probeRowFocus(Object ctx, Object task, MessageRow row, Continuation cont) {
        ProbeFocusContinuation c;
        if (cont instanceof ProbeFocusContinuation && (((ProbeFocusContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (ProbeFocusContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ProbeFocusContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                row.node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
                c.ctx = ctx;
                c.task = task;
                c.row = row;
                c.rowTexts = row.texts;
                c.label = 1;
                result = DelayKt.delay(PROBE_MS, c);
                if (result == suspended) return suspended;
                // fall through
            case 1: {
                ResultKt.throwOnFailure(result);
                AccessibilityNodeInfo root = ((ServiceContext) c.ctx).service.getRootInActiveWindow();
                AccessibilityNodeInfo focused = root == null ? null : root.findFocus(AccessibilityNodeInfo.FOCUS_ACCESSIBILITY);
                NodeSnapshot snapshot = NodeSnapshot.of(focused != null ? focused : c.row.node);
                boolean same = (Boolean) new SenderFilterLambda((ChatTask) c.task, 0).invoke(snapshot);
                if (focused != null) {
                    focused.performAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
                }
                NodeRecycler.recycle(focused);
                NodeRecycler.recycle(root);
                if (DebugConfig.INSTANCE.getVerbose()) {
                    Log.d(TAG, "LocateStep: 焦点核对 [" + c.row.senderName + "] 行文字=" + c.rowTexts + " → " + same);
                }
                return Boolean.valueOf(same);
            }
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** 重读列表，直到同名的行出现（返回这一刻的行），超时返回 null。 */
    public final Object waitForRowMatch(ServiceContext ctx, MessageRow row, List rows, Continuation cont) {
        WaitRowContinuation c;
        if (cont instanceof WaitRowContinuation && (((WaitRowContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (WaitRowContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new WaitRowContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    c.ctx = ctx;
                    c.row = row;
                    c.rows = rows;
                    c.deadline = SystemClock.uptimeMillis() + ROW_WAIT_MS;
                    c.label = 1;
                    break;
                case 1: {
                    ResultKt.throwOnFailure(result);
                    AccessibilityNodeInfo root = c.ctx.service.getRootInActiveWindow();
                    List<MessageRow> current = root == null ? new ArrayList<MessageRow>() : ((PlatformScanner) c.ctx.platformAdapter).readRows(root);
                    NodeRecycler.recycle(root);
                    for (MessageRow now : current) {
                        if (now.senderName.equals(c.row.senderName)) return now;
                    }
                    c.rows = current;
                    if (SystemClock.uptimeMillis() >= c.deadline) return null;
                    result = DelayKt.delay(200L, c);
                    if (result == suspended) return suspended;
                    break;
                }
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** 点击后等界面变化且窗口有内容；先等一小会，没变再多等一次。 */
    public final Object settleAfterActivate(ServiceContext ctx, ObservationToken token, Continuation cont) {
        SettleContinuation c;
        if (cont instanceof SettleContinuation && (((SettleContinuation) cont).label & Integer.MIN_VALUE) != 0) {
            c = (SettleContinuation) cont;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new SettleContinuation(this, cont);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        while (true) {
            switch (c.label) {
                case 0:
                    ResultKt.throwOnFailure(result);
                    c.ctx = ctx;
                    c.token = token;
                    c.label = 1;
                    result = DelayKt.delay(ACTIVATE_SETTLE_MS, c);
                    if (result == suspended) return suspended;
                    break;
                case 1:
                case 2: {
                    ResultKt.throwOnFailure(result);
                    Ref.ObjectRef ref = new Ref.ObjectRef();
                    ref.element = c.token;
                    boolean changed = (Boolean) new WindowCheckLambda(c.ctx.navigator, 1, ref).invoke();
                    boolean ready = (Boolean) new WindowCheckLambda(null, 0, c.ctx).invoke();
                    if ((changed && ready) || c.label == 2) return Boolean.valueOf(changed && ready);
                    c.label = 2;
                    result = DelayKt.delay(ACTIVATE_SETTLE_MS * 2, c);
                    if (result == suspended) return suspended;
                    break;
                }
                default:
                    throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
        }
    }

    /** 名字含发送者的行，名字与发送者完全相同的排在前面。 */
    private static List<MessageRow> matchRows(ChatTask task, List<MessageRow> rows) {
        SenderFilterLambda filter = new SenderFilterLambda(task, 1);
        ArrayList<MessageRow> matched = new ArrayList<>();
        int exact = 0;
        for (MessageRow row : rows) {
            if (Boolean.TRUE.equals(filter.invoke(row))) {
                if (row.senderName.equals(task.getSender())) {
                    matched.add(exact++, row);
                } else {
                    matched.add(row);
                }
            }
        }
        return matched;
    }

    /** 会话列表向下翻一屏。 */
    private static boolean scrollList(ServiceContext ctx) {
        AccessibilityNodeInfo root = ctx.service.getRootInActiveWindow();
        if (root == null) return false;
        boolean scrolled = false;
        for (NodeSnapshot snap : NodeSnapshot.collect(root)) {
            if (snap.scrollable) {
                scrolled = snap.node.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                break;
            }
        }
        NodeRecycler.recycle(root);
        return scrolled;
    }
}
