/*
 * Runs a prepared Room query and decodes its cursor in one of three ways chosen by kind: a list of
 * message entities, an int count, or one nullable long id. Each branch opens the cursor through
 * DBUtil on the DAO's database and, in a finally, closes it and releases the query, so the query
 * must not be run again once call returns.
 */
package app.conversation;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl;
import com.elvator.keyboard.infra.store.ConversationMessageEntity;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

public final class MessageQueryCallable implements Callable<Object> {
    /** 0: list of messages, 1: row count, otherwise: single nullable id. */
    public final int kind;
    public final ConversationMessageDao_Impl dao;
    public final RoomSQLiteQuery statement;

    public MessageQueryCallable(ConversationMessageDao_Impl dao, RoomSQLiteQuery statement, int queryKind) {
        this.kind = queryKind;
        this.dao = dao;
        this.statement = statement;
    }

    public Object call() throws Exception {
        // Stays 0 when the count query yields no row.
        int rowCount = 0;
        switch (this.kind) {
            case 0:
                Cursor listCursor = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    // Columns are found by name, so their order in the query doesn't matter; a
                    // missing column makes getColumnIndexOrThrow throw IllegalArgumentException.
                    int idIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "id");
                    int platformIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "platform");
                    int conversationIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "conversation");
                    int isSelfIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "isSelf");
                    int textIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "text");
                    int observedAtIndex = CursorUtil.getColumnIndexOrThrow(listCursor, "observedAt");
                    // Presized to the row count; an empty result gives an empty list, not null.
                    ArrayList entities = new ArrayList(listCursor.getCount());
                    while (listCursor.moveToNext()) {
                        // isSelf is stored as an integer, and any nonzero value reads as true,
                        // e.g. 1 gives true and 0 gives false.
                        entities.add(new ConversationMessageEntity(listCursor.getLong(idIndex), listCursor.getString(platformIndex), listCursor.getString(conversationIndex), listCursor.getInt(isSelfIndex) != 0, listCursor.getString(textIndex), listCursor.getLong(observedAtIndex)));
                    }
                    return entities;
                } finally {
                    // Runs even when a column lookup throws, so neither the cursor nor the pooled
                    // query leaks.
                    listCursor.close();
                    this.statement.release();
                }
            case 1:
                Cursor countCursor = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    // Only the first column of the first row is read.
                    if (countCursor.moveToFirst()) {
                        rowCount = countCursor.getInt(0);
                    }
                    return Integer.valueOf(rowCount);
                } finally {
                    countCursor.close();
                    this.statement.release();
                }
            default:
                Cursor idCursor = DBUtil.query(ConversationMessageDao_Impl.getDb(this.dao), this.statement, false, null);
                try {
                    // A missing row or a SQL NULL gives null rather than the 0 that getLong would
                    // return, so an absent id can't be taken for id 0.
                    return (!idCursor.moveToFirst() || idCursor.isNull(0)) ? null : Long.valueOf(idCursor.getLong(0));
                } finally {
                    idCursor.close();
                    this.statement.release();
                }
        }
    }
}
