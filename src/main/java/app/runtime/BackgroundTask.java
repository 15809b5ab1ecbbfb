/*
 * Runs one of three background jobs chosen by mode, with target and argument typed to match: mode
 * 0 resolves a device id from a cached record, mode 1 reads task rows into entities, and any other
 * mode inserts a batch of conversation messages in one transaction. Each job does its own cleanup
 * before returning.
 */
package app.runtime;

import android.content.Context;
import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import kotlin.Unit;

import com.elvator.keyboard.infra.queue.ChatTaskEntity;
import com.elvator.keyboard.infra.queue.TaskDao_Impl;
import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl;

import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;

import nodes.NodeInfoSource;

import app.device.SdkHelper;
import app.device.TrackingRecord;

import log.AppUtils;

import typeface.ErrorLogger;

import androidx.room.util.DBUtil;

import util.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public final class BackgroundTask implements Callable {
    /**
     * Receiver of the job: a NodeInfoSource in mode 0, a TaskDao_Impl in mode 1, otherwise a
     * ConversationMessageDao_Impl; call casts it unchecked, so a mismatch throws
     * ClassCastException.
     */
    public final Object target;
    public final int mode;
    /**
     * Input of the job: a Context, a RoomSQLiteQuery or a List of message entities, matching the
     * mode.
     */
    public final Object argument;

    /**
     * Builds a mode 0 task; the source is used only for error reporting.
     */
    public BackgroundTask(NodeInfoSource nodeInfoSource, Context context) {
        this.mode = 0;
        this.argument = context;
        this.target = nodeInfoSource;
    }

    @Override
    public final Object call() {
        switch (this.mode) {
            case 0:
                Context context = (Context) this.argument;
                try {
                    TrackingRecord record;
                    // Reuse the cached record, creating it on first use.
                    synchronized (SdkHelper.class) {
                        record = SdkHelper.instance;
                        if (record == null) {
                            if (context != null) {
                                record = SdkHelper.load(context);
                                SdkHelper.instance = record;
                            } else {
                                // With no context and no cache, nothing is stored, so a later call
                                // that has a context can still load the record.
                                record = null;
                            }
                        }
                    }
                    // A missing or empty id falls through to the fixed fallback string.
                    if (record != null && !TextUtils.isEmpty(record.deviceId)) {
                        return record.deviceId;
                    }
                    return "ffffffffffffffffffffffff";
                } catch (Throwable th) {
                    ErrorLogger.report((NodeInfoSource) this.target, "third", "GetUtdidEx", th.getClass().getName());
                    return "";
                }
            case 1:
                TaskDao_Impl taskDao_Impl = (TaskDao_Impl) this.target;
                RoomDatabase database = TaskDao_Impl.getDb(taskDao_Impl);
                RoomSQLiteQuery roomQuery = (RoomSQLiteQuery) this.argument;
                Cursor cursor = DBUtil.query(database, roomQuery, false, null);
                try {
                    // Column positions are resolved by name once before the loop, so the mapping
                    // does not depend on the query's column order.
                    int columnIndexOrThrow = AppUtils.getColumnIndexOrThrow(cursor, "id");
                    int columnIndexOrThrow2 = AppUtils.getColumnIndexOrThrow(cursor, "platform");
                    int columnIndexOrThrow3 = AppUtils.getColumnIndexOrThrow(cursor, "sender");
                    int columnIndexOrThrow4 = AppUtils.getColumnIndexOrThrow(cursor, "groupId");
                    int columnIndexOrThrow5 = AppUtils.getColumnIndexOrThrow(cursor, "content");
                    int columnIndexOrThrow6 = AppUtils.getColumnIndexOrThrow(cursor, "priority");
                    int columnIndexOrThrow7 = AppUtils.getColumnIndexOrThrow(cursor, "createdAt");
                    int columnIndexOrThrow8 = AppUtils.getColumnIndexOrThrow(cursor, "expireAt");
                    int columnIndexOrThrow9 = AppUtils.getColumnIndexOrThrow(cursor, "retryCount");
                    int columnIndexOrThrow10 = AppUtils.getColumnIndexOrThrow(cursor, "state");
                    int columnIndexOrThrow11 = AppUtils.getColumnIndexOrThrow(cursor, "idempotencyKey");
                    int columnIndexOrThrow12 = AppUtils.getColumnIndexOrThrow(cursor, "kind");
                    int columnIndexOrThrow13 = AppUtils.getColumnIndexOrThrow(cursor, "source");
                    // For example, three matching rows give three entities in cursor order, and no
                    // rows give an empty list.
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // groupId is the only column checked for SQL NULL.
                        arrayList.add(new ChatTaskEntity(cursor.getString(columnIndexOrThrow), cursor.getString(columnIndexOrThrow2), cursor.getString(columnIndexOrThrow3), cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4), cursor.getString(columnIndexOrThrow5), cursor.getInt(columnIndexOrThrow6), cursor.getLong(columnIndexOrThrow7), cursor.getLong(columnIndexOrThrow8), cursor.getInt(columnIndexOrThrow9), cursor.getString(columnIndexOrThrow10), cursor.getString(columnIndexOrThrow11), cursor.getString(columnIndexOrThrow12), cursor.getString(columnIndexOrThrow13)));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                    roomQuery.release();
                }
            default:
                ConversationMessageDao_Impl conversationMessageDao_Impl = (ConversationMessageDao_Impl) this.target;
                ConversationMessageDao_Impl.getDb(conversationMessageDao_Impl).beginTransaction();
                try {
                    EntityInsertionAdapter insertionAdapterOfConversationMessageEntity = ConversationMessageDao_Impl.getInsertionAdapterOfConversationMessageEntity(conversationMessageDao_Impl);
                    List list = (List) this.argument;
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        insertionAdapterOfConversationMessageEntity.insert(it.next());
                    }
                    // Marked successful only after every insert, so an exception part way leaves
                    // it unmarked and endTransaction rolls the batch back.
                    ConversationMessageDao_Impl.getDb(conversationMessageDao_Impl).setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ConversationMessageDao_Impl.getDb(conversationMessageDao_Impl).endTransaction();
                }
        }
    }

    /**
     * The caller must pair the mode with matching target and argument types.
     */
    public BackgroundTask(Object target, int mode, Object argument) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }
}
