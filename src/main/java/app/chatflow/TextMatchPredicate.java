package app.chatflow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import reply.filter.NameCandidates;

/**
 * Text filters over a conversation row's texts, chosen by kind: kind 2 keeps a text that
 * NameCandidates.cleanCandidate accepts as a name for this sender.
 */
public final class TextMatchPredicate extends Lambda implements Function1 {
    public final int kind;
    public final String sender;

    public TextMatchPredicate(String sender, int kind) {
        super(1);
        this.kind = kind;
        this.sender = sender;
    }

    @Override
    public final Object invoke(Object p) {
        switch (this.kind) {
            default:
                return NameCandidates.cleanCandidate((String) p, this.sender) != null;
        }
    }
}
