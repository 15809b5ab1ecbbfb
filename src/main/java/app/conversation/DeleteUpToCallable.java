/*
 * Deletes a conversation's messages up to a cutoff id as a Callable, binding platform,
 * conversation and cutoff to the DAO's shared prepared delete statement and running it inside one
 * database transaction.
 */
package app.conversation;

import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl;

import java.util.concurrent.Callable;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.Unit;

public final class DeleteUpToCallable implements Callable<Object> {
    public final ConversationMessageDao_Impl dao;
    public final String platform;
    public final String conversation;
    public final long cutoffId;

    public DeleteUpToCallable(ConversationMessageDao_Impl dao, String platform, String conversation, long cutoffId) {
        this.dao = dao;
        this.platform = platform;
        this.conversation = conversation;
        this.cutoffId = cutoffId;
    }

    public Object call() throws Exception {
        // The three values are bound by position, so their order must match the placeholders of
        // the delete SQL.
        SupportSQLiteStatement deleteStatement = ConversationMessageDao_Impl.getPreparedStmtOfDeleteUpTo(this.dao).acquire();
        deleteStatement.bindString(1, this.platform);
        deleteStatement.bindString(2, this.conversation);
        deleteStatement.bindLong(3, this.cutoffId);
        try {
            // Only setTransactionSuccessful marks the delete for commit; if executeUpdateDelete
            // throws, endTransaction in the inner finally rolls it back.
            ConversationMessageDao_Impl.getDb(this.dao).beginTransaction();
            try {
                deleteStatement.executeUpdateDelete();
                ConversationMessageDao_Impl.getDb(this.dao).setTransactionSuccessful();
            } finally {
                ConversationMessageDao_Impl.getDb(this.dao).endTransaction();
            }
        } finally {
            // In the outer finally so the pooled statement is returned even when starting the
            // transaction or the delete itself throws.
            ConversationMessageDao_Impl.getPreparedStmtOfDeleteUpTo(this.dao).release(deleteStatement);
        }
        // The number of deleted rows is dropped; callers get Unit only.
        return Unit.INSTANCE;
    }
}
