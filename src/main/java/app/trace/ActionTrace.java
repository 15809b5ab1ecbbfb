/*
 * Immutable value class of ten public final fields, with field-by-field equality, a matching hash
 * and a readable string form. A bit mask passed to the constructor can force five of the optional
 * reference fields to null. pointInEditable is always null and attempts is always 1. equals,
 * hashCode and toString all walk the fields in declared order, so a new field must be added to all
 * three to keep equal objects hashing alike.
 */
package app.trace;

import app.fragment.FragmentUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ActionTrace {
    public final String kind;
    public final NodeRef target;
    public final String from;
    public final String to;
    public final Long durationMs;
    public final String ack;
    public final Boolean pointInEditable;
    public final long costMs;
    public final int attempts;
    public final String note;

    /**
     * kind must not be null, and the Kotlin runtime check rejects a null kind. note and costMs are
     * stored exactly as passed, and note may be null.
     */
    public ActionTrace(String kind, NodeRef target, String from, String to, Long durationMs, String ack, long costMs, String note, int defaultsMask) {
        Intrinsics.checkNotNullParameter(kind, "kind");
        // Set bits in defaultsMask mark optional arguments that fall back to null.
        target = (defaultsMask & 2) != 0 ? null : target;
        from = (defaultsMask & 4) != 0 ? null : from;
        to = (defaultsMask & 8) != 0 ? null : to;
        durationMs = (defaultsMask & 16) != 0 ? null : durationMs;
        ack = (defaultsMask & 32) != 0 ? null : ack;
        this.kind = kind;
        this.target = target;
        this.from = from;
        this.to = to;
        this.durationMs = durationMs;
        this.ack = ack;
        // No argument feeds these two fields, so every instance gets null and 1, and they never
        // tell two instances apart.
        this.pointInEditable = null;
        this.costMs = costMs;
        this.attempts = 1;
        this.note = note;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActionTrace)) {
            return false;
        }
        ActionTrace actionTrace = (ActionTrace) obj;
        // Reference fields compare through Intrinsics.areEqual, which treats two nulls as equal.
        // costMs and attempts compare as primitives.
        if (!Intrinsics.areEqual(this.kind, actionTrace.kind) || !Intrinsics.areEqual(this.target, actionTrace.target) || !Intrinsics.areEqual(this.from, actionTrace.from) || !Intrinsics.areEqual(this.to, actionTrace.to) || !Intrinsics.areEqual(this.durationMs, actionTrace.durationMs) || !Intrinsics.areEqual(this.ack, actionTrace.ack) || !Intrinsics.areEqual(this.pointInEditable, actionTrace.pointInEditable) || this.costMs != actionTrace.costMs || this.attempts != actionTrace.attempts || !Intrinsics.areEqual(this.note, actionTrace.note)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each step adds one field's hash, using 0 for null, then multiplies by 31, in the same
        // field order as equals.
        int kindHash = this.kind.hashCode() * 31;
        int noteHash = 0;
        NodeRef target = this.target;
        int withTarget = (kindHash + (target == null ? 0 : target.hashCode())) * 31;
        String from = this.from;
        int withFrom = (withTarget + (from == null ? 0 : from.hashCode())) * 31;
        String to = this.to;
        int withTo = (withFrom + (to == null ? 0 : to.hashCode())) * 31;
        Long durationMs = this.durationMs;
        int withDuration = (withTo + (durationMs == null ? 0 : durationMs.hashCode())) * 31;
        String ack = this.ack;
        int withAck = (withDuration + (ack == null ? 0 : ack.hashCode())) * 31;
        Boolean pointInEditable = this.pointInEditable;
        int withCost = (Long.hashCode(this.costMs) + ((withAck + (pointInEditable == null ? 0 : pointInEditable.hashCode())) * 31)) * 31;
        int withAttempts = FragmentUtils.combineIntHash(this.attempts, withCost, 31);
        String note = this.note;
        if (note != null) {
            noteHash = note.hashCode();
        }
        return withAttempts + noteHash;
    }

    @Override
    public final String toString() {
        // StringBuilder appends a null field as the word null, so an unset field prints as, for
        // example, target=null.
        StringBuilder sb = new StringBuilder("ActionTrace(kind=");
        sb.append(this.kind);
        sb.append(", target=");
        sb.append(this.target);
        sb.append(", from=");
        sb.append(this.from);
        sb.append(", to=");
        sb.append(this.to);
        sb.append(", durationMs=");
        sb.append(this.durationMs);
        sb.append(", ack=");
        sb.append(this.ack);
        sb.append(", pointInEditable=");
        sb.append(this.pointInEditable);
        sb.append(", costMs=");
        sb.append(this.costMs);
        sb.append(", attempts=");
        sb.append(this.attempts);
        sb.append(", note=");
        return FragmentUtils.finishToString(sb, this.note, ")");
    }
}
