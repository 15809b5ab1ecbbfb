package app.conversation;

import com.elvator.keyboard.infra.store.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * Stores the turns read from a chat window and keeps each conversation at its newest
 * KEEP_NEWEST rows. Both suspend methods are state machines over InsertAllContinuation and
 * CountContinuation.
 */
public final class ConversationStore {
    public static final int KEEP_NEWEST = 50;

    public final ConversationMessageDao dao;

    public ConversationStore(ConversationMessageDao dao) {
        this.dao = dao;
    }

    /**
     * The screen shows the newest turns, oldest first. The longest run of stored turns (oldest to
     * newest) that ends at the newest stored row and equals the start of the screen turns is
     * already stored; the turns after it are inserted, then the conversation is trimmed.
     */
    public static Object saveNewMessages(ConversationStore store, String platform, String conversation, List<ConversationTurn> turns, Continuation continuation) {
        InsertAllContinuation c;
        if (continuation instanceof InsertAllContinuation && (((InsertAllContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (InsertAllContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new InsertAllContinuation(store, continuation);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // A call that does not suspend falls through to the next label with its result.
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.savedValue = store;
                c.platform = platform;
                c.conversation = conversation;
                c.messages = turns;
                c.label = 1;
                result = store.dao.recentDesc(platform, conversation, turns.size(), c);
                if (result == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                store = (ConversationStore) c.savedValue;
                platform = c.platform;
                conversation = c.conversation;
                turns = c.messages;
                // recentDesc is newest first, so the newest k stored rows, oldest first, are
                // stored.get(k - 1) down to stored.get(0).
                List<ConversationMessageEntity> stored = (List<ConversationMessageEntity>) result;
                int overlap = Math.min(stored.size(), turns.size());
                while (overlap > 0 && !storedEndsWith(stored, turns, overlap)) {
                    overlap--;
                }
                long now = System.currentTimeMillis();
                ArrayList<ConversationMessageEntity> fresh = new ArrayList<>();
                for (int i = overlap; i < turns.size(); i++) {
                    ConversationTurn turn = turns.get(i);
                    fresh.add(new ConversationMessageEntity(0L, platform, conversation, turn.isSelf, turn.text, now));
                }
                if (fresh.isEmpty()) {
                    return Unit.INSTANCE;
                }
                c.label = 2;
                result = store.dao.insertAll(fresh, c);
                if (result == suspended) {
                    return suspended;
                }
            case 2:
                ResultKt.throwOnFailure(result);
                store = (ConversationStore) c.savedValue;
                c.label = 3;
                result = store.trimOldMessages(c.platform, c.conversation, c);
                if (result == suspended) {
                    return suspended;
                }
            case 3:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }

    /** True when the newest k stored turns, oldest first, equal the first k screen turns. */
    private static boolean storedEndsWith(List<ConversationMessageEntity> stored, List<ConversationTurn> turns, int k) {
        for (int i = 0; i < k; i++) {
            ConversationMessageEntity row = stored.get(k - 1 - i);
            ConversationTurn turn = turns.get(i);
            if (row.isSelf() != turn.isSelf || !row.getText().equals(turn.text)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps the newest KEEP_NEWEST rows: the id at offset KEEP_NEWEST (newest first) and every
     * older id are deleted.
     */
    public Object trimOldMessages(String platform, String conversation, Continuation continuation) {
        CountContinuation c;
        if (continuation instanceof CountContinuation && (((CountContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (CountContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new CountContinuation(this, continuation);
        }
        Object result = c.result;
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (c.label) {
            case 0:
                ResultKt.throwOnFailure(result);
                c.platform = platform;
                c.conversation = conversation;
                c.label = 1;
                result = this.dao.countFor(platform, conversation, c);
                if (result == suspended) {
                    return suspended;
                }
            case 1:
                ResultKt.throwOnFailure(result);
                if (((Number) result).intValue() <= KEEP_NEWEST) {
                    return Unit.INSTANCE;
                }
                c.label = 2;
                result = this.dao.idAtOffset(c.platform, c.conversation, KEEP_NEWEST, c);
                if (result == suspended) {
                    return suspended;
                }
            case 2:
                ResultKt.throwOnFailure(result);
                if (result == null) {
                    return Unit.INSTANCE;
                }
                c.label = 3;
                result = this.dao.deleteUpTo(c.platform, c.conversation, ((Long) result).longValue(), c);
                if (result == suspended) {
                    return suspended;
                }
            case 3:
                ResultKt.throwOnFailure(result);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
    }
}
