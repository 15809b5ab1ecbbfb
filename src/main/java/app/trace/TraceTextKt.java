/*
 * Static text helpers. escape rewrites whitespace, control and some invisible characters as
 * visible backslash sequences. snippet returns about 12 chars on each side of an index without
 * splitting a surrogate pair at either edge.
 */
package app.trace;

import kotlin.jvm.internal.Intrinsics;

public final class TraceTextKt {
    public static String escape(String s) {
        Intrinsics.checkNotNullParameter(s, "s");
        StringBuilder sb = new StringBuilder();
        int index = 0;
        // The loop steps by code point, so a surrogate pair is read as one value above 65535. A
        // lone surrogate comes back as its own char value and is appended unchanged.
        while (index < s.length()) {
            int codePointAt = s.codePointAt(index);
            index += Character.charCount(codePointAt);
            if (codePointAt == 10) {
                sb.append("\\n");
            } else {
                if (codePointAt == 13) {
                    sb.append("\\r");
                } else if (codePointAt == 9) {
                    sb.append("\\t");
                } else if (codePointAt == 12288) {
                    sb.append("\\u3000");
                } else if (codePointAt == 160) {
                    sb.append("\\u00A0");
                } else if (codePointAt == 8203) {
                    sb.append("\\u200B");
                } else if (codePointAt == 65279) {
                    sb.append("\\uFEFF");
                } else if (codePointAt == 8205) {
                    sb.append("\\u200D");
                } else if (codePointAt == 65039) {
                    sb.append("\\uFE0F");
                } else if (codePointAt < 32) {
                    sb.append(String.format("\\u%04X", codePointAt));
                } else {
                    if (codePointAt > 65535) {
                        sb.append(String.format("\\u{%X}", codePointAt));
                    } else {
                        sb.appendCodePoint(codePointAt);
                    }
                }
            }
        }
        String result = sb.toString();
        Intrinsics.checkNotNullExpressionValue(result, "toString(...)");
        return result;
    }

    /**
     * Example: index 20 in a 40-char string gives the window 8 to 32. With an index inside s,
     * start never exceeds end and every charAt stays in range.
     */
    public static String snippet(int index, String s) {
        int start = index - 12;
        if (start < 0) {
            start = 0;
        }
        int end = index + 12;
        int length = s.length();
        if (end > length) {
            end = length;
        }
        // Step back so a surrogate pair is not cut in half.
        if (start > 0 && Character.isLowSurrogate(s.charAt(start))) {
            start--;
        }
        // A low surrogate at end means its high half sits at end-1, so end steps back to drop the
        // whole pair.
        if (end < s.length() && Character.isLowSurrogate(s.charAt(end))) {
            end--;
        }
        String substring = s.substring(start, end);
        Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
        return substring;
    }
}
