package com.elvator.keyboard.infra.queue;

import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvator.keyboard.model.TaskState;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.queue.ChatInsertAdapter;
import app.queue.TaskStatementQuery;

import app.runtime.BackgroundTask;

public final class TaskDao_Impl implements TaskDao {

    private final RoomDatabase db;
    private final EntityInsertionAdapter insertionAdapterOfChatTaskEntity;
    private final SharedSQLiteStatement preparedStmtOfUpdateTaskState;

    public TaskDao_Impl(RoomDatabase database) {
        this.db = database;
        this.insertionAdapterOfChatTaskEntity = new ChatInsertAdapter(database, 0);
        this.preparedStmtOfUpdateTaskState = new TaskStatementQuery(database, 0);
    }

    /**
     * Lets the row-mapping callable reach the private database.
     */
    public static RoomDatabase getDb(TaskDao_Impl taskDao_Impl) {
        return taskDao_Impl.db;
    }

    /**
     * The entity needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public final Object insertTask(final ChatTaskEntity task, Continuation continuation) {
        // The insert is OR IGNORE, so a duplicate idempotency key yields -1.
        return CoroutinesRoom.execute(this.db, true, new Callable<Long>() {
            @Override
            public Long call() {
                db.beginTransaction();
                try {
                    long rowId = insertionAdapterOfChatTaskEntity.insertAndReturnId(task);
                    db.setTransactionSuccessful();
                    return rowId;
                } finally {
                    db.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object getPendingTasks(long now, Continuation continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM chat_task WHERE state IN (?, ?) AND expireAt > ? ORDER BY priority DESC, createdAt", 3);
        query.bindString(1, TaskState.PENDING.name());
        query.bindString(2, TaskState.RUNNING.name());
        query.bindLong(3, now);
        return CoroutinesRoom.execute(this.db, false, new CancellationSignal(), new BackgroundTask(this, 1, query), continuation);
    }

    @Override
    public final Object updateTaskState(final String id, final String state, Continuation continuation) {
        return CoroutinesRoom.execute(this.db, true, new Callable<Unit>() {
            @Override
            public Unit call() {
                SupportSQLiteStatement statement = preparedStmtOfUpdateTaskState.acquire();
                statement.bindString(1, state);
                statement.bindString(2, id);
                try {
                    db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }
                } finally {
                    preparedStmtOfUpdateTaskState.release(statement);
                }
                return Unit.INSTANCE;
            }
        }, continuation);
    }
}
