/*
 * Serves the conversation_message table through Room, and every method ends in
 * CoroutinesRoom.execute. Reads bind positional parameters into a RoomSQLiteQuery and pass it to a
 * MessageQueryCallable with a different integer selector per query (0 recentDesc, 1 countFor, 2
 * idAtOffset). They run outside a transaction with a CancellationSignal. Writes run inside a
 * transaction through callables built with this instance, which can reach the fields through the
 * static getters.
 */
package com.elvator.keyboard.infra.store;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

import app.queue.ChatInsertAdapter;
import app.queue.TaskStatementQuery;

import app.conversation.ConversationMessageDao;
import app.conversation.DeleteUpToCallable;
import app.conversation.MessageQueryCallable;

import app.runtime.BackgroundTask;

public final class ConversationMessageDao_Impl implements ConversationMessageDao {

    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfConversationMessageEntity;
    /**
     * A SharedSQLiteStatement is reused across deleteUpTo calls instead of compiling its SQL each
     * time.
     */
    private final SharedSQLiteStatement preparedStmtOfDeleteUpTo;

    public ConversationMessageDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfConversationMessageEntity = new ChatInsertAdapter(database, 1);
        this.preparedStmtOfDeleteUpTo = new TaskStatementQuery(database, 1);
    }

    /**
     * These public static accessors let code outside the class, such as the callables that receive
     * this instance, read the private fields.
     */
    public static RoomDatabase getDb(ConversationMessageDao_Impl conversationMessageDao_Impl) {
        return conversationMessageDao_Impl.db;
    }

    public static EntityInsertionAdapter getInsertionAdapterOfConversationMessageEntity(
            ConversationMessageDao_Impl conversationMessageDao_Impl) {
        return conversationMessageDao_Impl.insertionAdapterOfConversationMessageEntity;
    }

    public static SharedSQLiteStatement getPreparedStmtOfDeleteUpTo(
            ConversationMessageDao_Impl conversationMessageDao_Impl) {
        return conversationMessageDao_Impl.preparedStmtOfDeleteUpTo;
    }

    /**
     * No type converters are required, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final Object countFor(String platform, String conversation, Continuation continuation) {
        // The second argument is the placeholder count and must match the two "?" bound below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM conversation_message WHERE platform = ? AND conversation = ?", 2);
        // Bind indices are 1-based and follow placeholder order: platform first, then
        // conversation.
        query.bindString(1, platform);
        query.bindString(2, conversation);
        // Passing false keeps the read outside a transaction, and the CancellationSignal lets a
        // cancelled coroutine abort the running query.
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new MessageQueryCallable(this, query, 1), continuation);
    }

    @Override
    public final Object deleteUpTo(String platform, String conversation, long upToId, Continuation continuation) {
        // Passing true runs the delete inside a transaction; this overload takes no
        // CancellationSignal.
        return CoroutinesRoom.execute(this.db, true, new DeleteUpToCallable(this, platform, conversation, upToId), continuation);
    }

    @Override
    public final Object idAtOffset(String platform, String conversation, int offset, Continuation continuation) {
        // Newest-first ordering with LIMIT 1 OFFSET n yields the id of the (n+1)-th newest
        // message; with ids 1 to 10, offset 0 gives 10 and offset 3 gives 7.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM conversation_message WHERE platform = ? AND conversation = ? ORDER BY id DESC LIMIT 1 OFFSET ?", 3);
        query.bindString(1, platform);
        query.bindString(2, conversation);
        query.bindLong(3, offset);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new MessageQueryCallable(this, query, 2), continuation);
    }

    @Override
    public final Object insertAll(List<ConversationMessageEntity> messages, Continuation continuation) {
        // The whole list is written inside one transaction by a BackgroundTask built with selector
        // 2 and the messages.
        return CoroutinesRoom.execute(this.db, true, new BackgroundTask(this, 2, messages), continuation);
    }

    @Override
    public final Object recentDesc(String platform, String conversation, int limit, Continuation continuation) {
        // Returns at most limit rows, newest id first; with ids 1 to 10 and limit 3 the rows are
        // 10, 9, 8.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM conversation_message WHERE platform = ? AND conversation = ? ORDER BY id DESC LIMIT ?", 3);
        query.bindString(1, platform);
        query.bindString(2, conversation);
        query.bindLong(3, limit);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new MessageQueryCallable(this, query, 0), continuation);
    }
}
