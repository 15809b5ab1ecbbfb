package app.queue;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvator.keyboard.infra.queue.ChatTaskEntity;
import com.elvator.keyboard.infra.store.ConversationMessageEntity;

/**
 * One insertion adapter shape serves both tables, chosen by kind. 0: chat_task, skipping a row
 * whose idempotency key is already stored; 1: conversation_message, where id 0 lets SQLite assign
 * the next id.
 */
public final class ChatInsertAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public ChatInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (this.kind) {
            case 0:
                return "INSERT OR IGNORE INTO `chat_task` (`id`,`platform`,`sender`,`groupId`,`content`,`priority`,`createdAt`,`expireAt`,`retryCount`,`state`,`idempotencyKey`,`kind`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            default:
                return "INSERT OR ABORT INTO `conversation_message` (`id`,`platform`,`conversation`,`isSelf`,`text`,`observedAt`) VALUES (nullif(?, 0),?,?,?,?,?)";
        }
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 0:
                ChatTaskEntity task = (ChatTaskEntity) entity;
                statement.bindString(1, task.getId());
                statement.bindString(2, task.getPlatform());
                statement.bindString(3, task.getSender());
                if (task.getGroupId() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, task.getGroupId());
                }
                statement.bindString(5, task.getContent());
                statement.bindLong(6, task.getPriority());
                statement.bindLong(7, task.getCreatedAt());
                statement.bindLong(8, task.getExpireAt());
                statement.bindLong(9, task.getRetryCount());
                statement.bindString(10, task.getState());
                statement.bindString(11, task.getIdempotencyKey());
                statement.bindString(12, task.getKind());
                statement.bindString(13, task.getSource());
                return;
            default:
                ConversationMessageEntity message = (ConversationMessageEntity) entity;
                statement.bindLong(1, message.getId());
                statement.bindString(2, message.getPlatform());
                statement.bindString(3, message.getConversation());
                statement.bindLong(4, message.isSelf() ? 1L : 0L);
                statement.bindString(5, message.getText());
                statement.bindLong(6, message.getObservedAt());
        }
    }
}
