/*
 * Holds one chat line's text, its on-screen Rect and an optional anchor name as an immutable
 * value, with equality, hash and string forms built from all three fields; SortComparator kind 1
 * orders such lines by bounds.top.
 */
package app.reply;

import android.graphics.Rect;
import kotlin.jvm.internal.Intrinsics;

public final class ChatLine {

    public final String text;
    public final Rect bounds;
    public final String anchorName;

    public ChatLine(String text, Rect bounds, String anchorName) {
        // Only text is checked for null; bounds and anchorName are stored as given.
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        this.bounds = bounds;
        this.anchorName = anchorName;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChatLine)) {
            return false;
        }
        ChatLine that = (ChatLine) other;
        // Intrinsics.areEqual treats two nulls as equal, so two lines with no anchor name still
        // match on that field.
        if (!Intrinsics.areEqual(this.text, that.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.bounds, that.bounds)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.anchorName, that.anchorName)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as (text*31 + bounds)*31 + anchor, with a null anchorName counted as
        // 0.
        int result = this.text.hashCode() * 31;
        int textAndBounds = (result + this.bounds.hashCode()) * 31;
        String anchor = this.anchorName;
        return textAndBounds + (anchor == null ? 0 : anchor.hashCode());
    }

    @Override
    public final String toString() {
        return new StringBuilder("ChatLine(text=").append(this.text).append(", bounds=").append(this.bounds)
                .append(", anchorName=").append(this.anchorName).append(")").toString();
    }
}
