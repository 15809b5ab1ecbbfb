/*
 * Supplies LocateStep with five shared function objects chosen by kind. Kind 0 turns a
 * NodeSnapshot into trimmed text, and kind 1 logs a grace-period LocateSample. Kind 2 renders a
 * Candidate as one debug line, and kinds 3 and 4 test whether a node is both editable and enabled.
 * Each instance is a static field holding no state, and invoke casts its argument to the type its
 * kind expects, so passing the wrong object throws ClassCastException.
 */
package app.reply;

import android.util.Log;


import app.accessibility.Candidate;
import app.focus.LocateSample;
import app.focus.PageState;
import accessibility.snapshot.NodeSnapshot;
import app.trace.DebugConfig;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * LocateStep 用到的无捕获闭包，按 kind 分支：文本提取、采样日志、候选节点描述、
 * 节点可编辑且可用的判定。
 */
public final class LocateLambda extends Lambda implements Function1 {
    public static final LocateLambda EXTRACT_TEXT = new LocateLambda(1, 0);
    public static final LocateLambda LOG_SAMPLE = new LocateLambda(1, 1);
    public static final LocateLambda DESCRIBE_NODE = new LocateLambda(1, 2);
    public static final LocateLambda EDITABLE_AND_ENABLED = new LocateLambda(1, 3);
    /**
     * Behaves the same as EDITABLE_AND_ENABLED, because any kind outside 0 to 3 reaches the
     * default branch.
     */
    public static final LocateLambda EDITABLE_AND_ENABLED_DEFAULT = new LocateLambda(1, 4);
    public final int kind;

    public LocateLambda(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p) {
        switch (kind) {
            case 0: {
                NodeSnapshot it = (NodeSnapshot) p;
                Intrinsics.checkNotNullParameter(it, "it");
                String text = it.text;
                if (text != null) {
                    String textStr = StringsKt.trim(text).toString();
                    // Returns null both for missing text and for text that is empty after trimming,
                    // so callers never receive an empty string.
                    return (textStr == null || textStr.length() <= 0) ? null : textStr;
                }
                return null;
            }
            case 1: {
                LocateSample sample = (LocateSample) p;
                Intrinsics.checkNotNullParameter(sample, "sample");
                String missingPart;
                // Three cases build the tail: an UNKNOWN state skips the missing list entirely, an
                // empty missing list gets a fixed note, and otherwise the missing items are joined
                // with the full-width separator.
                if (sample.state == PageState.UNKNOWN) {
                    missingPart = "｜差集不适用（UNKNOWN = 无一签名过门槛，evaluate 在算差集之前就返回了）";
                } else if (sample.missing.isEmpty()) {
                    missingPart = "｜缺 无（本签名满分已全部命中）";
                } else {
                    // A limit of -1 in joinToString means no truncation, so every missing item is
                    // listed and the "..." marker is not used.
                    missingPart = "｜缺 ".concat(CollectionsKt.joinToString(sample.missing, "｜", "", "", -1, "...", null));
                }
                PageState state = sample.state;
                // Rounds to two decimals using the default locale, e.g. 0.8567 becomes "0.86".
                String formatted = String.format("%.2f", sample.confidence);
                int n = sample.matches.size();
                String message = "LocateStep: 🔬 宽限期采样 state=" + state + " 置信度=" + formatted + " 已命中 " + n + " 项" + missingPart;
                Intrinsics.checkNotNullParameter(message, "message");
                // The message is built on every call; only the Log.d write depends on
                // DebugConfig.debugEnabled.
                if (DebugConfig.debugEnabled) {
                    Log.d("示例输入法", message);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Candidate it = (Candidate) p;
                Intrinsics.checkNotNullParameter(it, "it");
                NodeSnapshot snap = it.node;
                String cls = snap.className;
                String idStr = snap.viewId;
                // A node without a view id prints as id=-.
                if (idStr == null) {
                    idStr = "-";
                }
                // Only the vertical center is printed, while the horizontal extent appears as the
                // left..right range, e.g. x=0..1080 y=640.
                int cy = snap.centerY();
                StringBuilder stringBuilder = new StringBuilder("\n    [");
                stringBuilder.append(it.reason);
                stringBuilder.append("] ");
                stringBuilder.append(cls);
                stringBuilder.append(" id=");
                stringBuilder.append(idStr);
                stringBuilder.append(" x=");
                stringBuilder.append(snap.left);
                stringBuilder.append("..");
                stringBuilder.append(snap.right);
                stringBuilder.append(" y=");
                stringBuilder.append(cy);
                return stringBuilder.toString();
            }
            case 3: {
                NodeSnapshot it = (NodeSnapshot) p;
                Intrinsics.checkNotNullParameter(it, "it");
                return it.editable && it.enabled;
            }
            default: {
                NodeSnapshot it = (NodeSnapshot) p;
                Intrinsics.checkNotNullParameter(it, "it");
                return it.editable && it.enabled;
            }
        }
    }
}
