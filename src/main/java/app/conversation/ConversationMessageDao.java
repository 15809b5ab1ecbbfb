/*
 * Declares the suspending storage calls for conversation messages, each keyed by a platform and
 * conversation string. Each call takes the caller's Continuation and returns either its result or
 * the coroutine suspension marker.
 */
package app.conversation;

import com.elvator.keyboard.infra.store.ConversationMessageEntity;

import java.util.List;
import kotlin.coroutines.Continuation;

public interface ConversationMessageDao {

    Object insertAll(List<ConversationMessageEntity> messages, Continuation continuation);

    /**
     * The limit caps how many rows come back; the list is decoded by MessageQueryCallable.
     */
    Object recentDesc(String platform, String conversation, int limit, Continuation continuation);

    Object deleteUpTo(String platform, String conversation, long cutoffId,
        Continuation continuation);

    Object idAtOffset(String platform, String conversation, int offset,
        Continuation continuation);

    Object countFor(String platform, String conversation,
        Continuation continuation);
}
