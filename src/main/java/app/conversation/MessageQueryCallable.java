package app.conversation;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl;
import com.elvator.keyboard.infra.store.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * One callable shape serves three queries, chosen by kind. Every branch closes its cursor and
 * releases the statement, so calling one instance twice would reuse a statement already released.
 */
public final class MessageQueryCallable implements Callable<Object> {
    /** 0: list of messages, 1: row count, otherwise: single nullable id. */
    public final int kind;
    public final ConversationMessageDao_Impl dao;
    public final RoomSQLiteQuery statement;

    public MessageQueryCallable(ConversationMessageDao_Impl dao, RoomSQLiteQuery statement, int index) {
        this.kind = index;
        this.dao = dao;
        this.statement = statement;
    }

    public Object call() throws Exception {
        int kind = this.kind;
        int i = 0;
        switch (kind) {
            case 0:
                Cursor query = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "platform");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "conversation");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isSelf");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "text");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "observedAt");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // isSelf is stored as an integer; any nonzero value reads as true.
                        arrayList.add(new ConversationMessageEntity(query.getLong(columnIndexOrThrow), query.getString(columnIndexOrThrow2), query.getString(columnIndexOrThrow3), query.getInt(columnIndexOrThrow4) != 0, query.getString(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    this.statement.release();
                }
            case 1:
                Cursor query2 = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    // A count query that returns no row gives 0, not null.
                    if (query2.moveToFirst()) {
                        i = query2.getInt(0);
                    }
                    return Integer.valueOf(i);
                } finally {
                    query2.close();
                    this.statement.release();
                }
            default:
                Cursor query3 = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    // Null is returned both when there is no row and when the first column is SQL
                    // NULL.
                    return (!query3.moveToFirst() || query3.isNull(0)) ? null : Long.valueOf(query3.getLong(0));
                } finally {
                    query3.close();
                    this.statement.release();
                }
        }
    }
}
