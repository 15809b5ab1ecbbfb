/*
 * Immutable value class of eight fields, with field-by-field equality, a matching hash and a
 * string form. The six-argument constructor rejects a null channel and stores the other arguments
 * as given. It fixes error to null and compareMode to "FULL", so those two fields never differ
 * between instances. equals, hashCode and toString visit the fields in one shared order.
 */
package app.trace;

import app.fragment.FragmentUtils;
import kotlin.jvm.internal.Intrinsics;

public final class InjectTrace {
    public final String channel;
    public final int expectedLen;
    public final Integer committedLen;
    public final boolean verified;
    public final String error;
    public final String rawError;
    public final int attempt;
    public final String compareMode;

    /**
     * committedLen and rawError may be null. expectedLen and attempt get no range check, so zero
     * or negative values are stored unchanged.
     */
    public InjectTrace(String channel, int expectedLen, Integer committedLen, boolean verified, String rawError, int attempt) {
        Intrinsics.checkNotNullParameter(channel, "channel");
        this.channel = channel;
        this.expectedLen = expectedLen;
        this.committedLen = committedLen;
        this.verified = verified;
        this.error = null;
        this.rawError = rawError;
        this.attempt = attempt;
        this.compareMode = "FULL";
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InjectTrace)) {
            return false;
        }
        InjectTrace injectTrace = (InjectTrace) obj;
        // The int and boolean fields compare with !=. The boxed committedLen and the strings go
        // through Intrinsics.areEqual, so two null committedLen values count as equal.
        if (!Intrinsics.areEqual(this.channel, injectTrace.channel) || this.expectedLen != injectTrace.expectedLen || !Intrinsics.areEqual(this.committedLen, injectTrace.committedLen) || this.verified != injectTrace.verified || !Intrinsics.areEqual(this.error, injectTrace.error) || !Intrinsics.areEqual(this.rawError, injectTrace.rawError) || this.attempt != injectTrace.attempt || !Intrinsics.areEqual(this.compareMode, injectTrace.compareMode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash starts from channel's hash times 31. It then folds in expectedLen, committedLen
        // (0 when null), verified, error, rawError and attempt, in the same order as equals. Each
        // helper call is given the running value and 31.
        int withExpected = FragmentUtils.combineIntHash(this.expectedLen, this.channel.hashCode() * 31, 31);
        Integer committedLen = this.committedLen;
        int compareHash = 0;
        int withVerified = FragmentUtils.combineBooleanHash((withExpected + (committedLen == null ? 0 : committedLen.hashCode())) * 31, 31, this.verified);
        String error = this.error;
        int withError = (withVerified + (error == null ? 0 : error.hashCode())) * 31;
        String rawError = this.rawError;
        int withAttempt = FragmentUtils.combineIntHash(this.attempt, (withError + (rawError == null ? 0 : rawError.hashCode())) * 31, 31);
        String compareMode = this.compareMode;
        if (compareMode != null) {
            compareHash = compareMode.hashCode();
        }
        // compareMode is added last, with no further multiply.
        return withAttempt + compareHash;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("InjectTrace(channel=");
        sb.append(this.channel);
        sb.append(", expectedLen=");
        sb.append(this.expectedLen);
        sb.append(", committedLen=");
        sb.append(this.committedLen);
        sb.append(", verified=");
        sb.append(this.verified);
        sb.append(", error=");
        sb.append(this.error);
        sb.append(", rawError=");
        sb.append(this.rawError);
        sb.append(", attempt=");
        sb.append(this.attempt);
        sb.append(", compareMode=");
        return FragmentUtils.finishToString(sb, this.compareMode, ")");
    }
}
