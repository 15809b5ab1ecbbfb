/*
 * Value type for one conversation turn, pairing its text with the isSelf flag, with equality,
 * hashing and a string form over both fields.
 */
package app.conversation;

import kotlin.jvm.internal.Intrinsics;

public final class ConversationTurn {
    public final boolean isSelf;
    public final String text;

    public ConversationTurn(String text, boolean isSelf) {
        // A null text throws NullPointerException naming "text", so every instance holds non-null
        // text.
        Intrinsics.checkNotNullParameter(text, "text");
        this.isSelf = isSelf;
        this.text = text;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConversationTurn)) {
            return false;
        }
        ConversationTurn conversationTurn = (ConversationTurn) other;
        return this.isSelf == conversationTurn.isSelf && Intrinsics.areEqual(this.text, conversationTurn.text);
    }

    public final int hashCode() {
        // Mixes both fields so equal turns hash alike, e.g. isSelf true adds 1231 * 31 and false
        // adds 1237 * 31 to the text's hash.
        return this.text.hashCode() + (Boolean.hashCode(this.isSelf) * 31);
    }

    public final String toString() {
        return "ConversationTurn(isSelf=" + this.isSelf + ", text=" + this.text + ")";
    }
}
