package app.conversation;

import com.elvator.keyboard.infra.store.ConversationMessageEntity;

import java.util.List;

/**
 * Every lookup, count and delete is keyed by the platform and conversation pair.
 */
public interface ConversationMessageDao {

    Object insertAll(List<ConversationMessageEntity> messages, n2.d_2 continuation);

    Object recentDesc(String platform, String conversation, int limit, n2.d_2 continuation);

    Object deleteUpTo(String platform, String conversation, long cutoffId,
        n2.d_2 continuation);

    Object idAtOffset(String platform, String conversation, int offset,
        n2.d_2 continuation);

    Object countFor(String platform, String conversation,
        n2.d_2 continuation);
}
