package com.elvator.keyboard.infra;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvator.keyboard.infra.queue.TaskDao;
import com.elvator.keyboard.infra.queue.TaskDao_Impl;
import com.elvator.keyboard.infra.store.ConversationMessageDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.conversation.ConversationMessageDao;

public final class AppDatabase_Impl extends AppDatabase {

    private static final String CREATE_CHAT_TASK = "CREATE TABLE IF NOT EXISTS `chat_task` (`id` TEXT NOT NULL, `platform` TEXT NOT NULL, `sender` TEXT NOT NULL, `groupId` TEXT, `content` TEXT NOT NULL, `priority` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `expireAt` INTEGER NOT NULL, `retryCount` INTEGER NOT NULL, `state` TEXT NOT NULL, `idempotencyKey` TEXT NOT NULL, `kind` TEXT NOT NULL, `source` TEXT NOT NULL, PRIMARY KEY(`id`))";
    private static final String CREATE_IDEMPOTENCY_INDEX = "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_task_idempotencyKey` ON `chat_task` (`idempotencyKey`)";
    private static final String CREATE_CONVERSATION_MESSAGE = "CREATE TABLE IF NOT EXISTS `conversation_message` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `platform` TEXT NOT NULL, `conversation` TEXT NOT NULL, `isSelf` INTEGER NOT NULL, `text` TEXT NOT NULL, `observedAt` INTEGER NOT NULL)";

    private volatile TaskDao _taskDao;
    private volatile ConversationMessageDao _conversationMessageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_CHAT_TASK);
                db.execSQL(CREATE_IDEMPOTENCY_INDEX);
                db.execSQL(CREATE_CONVERSATION_MESSAGE);
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `chat_task`");
                db.execSQL("DROP TABLE IF EXISTS `conversation_message`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            /**
             * Each table as stored must equal the table the entity describes: columns (name,
             * type, NOT NULL, primary key position) and indices.
             */
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                Map<String, TableInfo.Column> taskColumns = new HashMap<>();
                addColumn(taskColumns, "id", "TEXT", true, 1);
                addColumn(taskColumns, "platform", "TEXT", true, 0);
                addColumn(taskColumns, "sender", "TEXT", true, 0);
                addColumn(taskColumns, "groupId", "TEXT", false, 0);
                addColumn(taskColumns, "content", "TEXT", true, 0);
                addColumn(taskColumns, "priority", "INTEGER", true, 0);
                addColumn(taskColumns, "createdAt", "INTEGER", true, 0);
                addColumn(taskColumns, "expireAt", "INTEGER", true, 0);
                addColumn(taskColumns, "retryCount", "INTEGER", true, 0);
                addColumn(taskColumns, "state", "TEXT", true, 0);
                addColumn(taskColumns, "idempotencyKey", "TEXT", true, 0);
                addColumn(taskColumns, "kind", "TEXT", true, 0);
                addColumn(taskColumns, "source", "TEXT", true, 0);
                HashSet<TableInfo.Index> taskIndices = new HashSet<>();
                taskIndices.add(new TableInfo.Index("index_chat_task_idempotencyKey", true, Arrays.asList("idempotencyKey"), Arrays.asList("ASC")));
                RoomOpenHelper.ValidationResult taskResult = validate(db, new TableInfo("chat_task", taskColumns, new HashSet<TableInfo.ForeignKey>(), taskIndices));
                if (!taskResult.isValid) {
                    return taskResult;
                }
                Map<String, TableInfo.Column> messageColumns = new HashMap<>();
                addColumn(messageColumns, "id", "INTEGER", true, 1);
                addColumn(messageColumns, "platform", "TEXT", true, 0);
                addColumn(messageColumns, "conversation", "TEXT", true, 0);
                addColumn(messageColumns, "isSelf", "INTEGER", true, 0);
                addColumn(messageColumns, "text", "TEXT", true, 0);
                addColumn(messageColumns, "observedAt", "INTEGER", true, 0);
                return validate(db, new TableInfo("conversation_message", messageColumns, new HashSet<TableInfo.ForeignKey>(), new HashSet<TableInfo.Index>()));
            }
        }, "e727da2cb5375fc08af01adcd9eb558b", "e727da2cb5375fc08af01adcd9eb558b");
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openCallback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    private static void addColumn(Map<String, TableInfo.Column> columns, String name, String type, boolean notNull, int primaryKeyPosition) {
        columns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
    }

    private static RoomOpenHelper.ValidationResult validate(SupportSQLiteDatabase db, TableInfo expected) {
        TableInfo existing = TableInfo.read(db, expected.name);
        if (!expected.equals(existing)) {
            return new RoomOpenHelper.ValidationResult(false, expected.name + "(" + AppDatabase_Impl.class.getName() + ").\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), "chat_task", "conversation_message");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `chat_task`");
            db.execSQL("DELETE FROM `conversation_message`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        typeConverters.put(TaskDao.class, TaskDao_Impl.getRequiredConverters());
        typeConverters.put(ConversationMessageDao.class, ConversationMessageDao_Impl.getRequiredConverters());
        return typeConverters;
    }

    @Override
    public TaskDao taskDao() {
        if (this._taskDao != null) {
            return this._taskDao;
        }
        synchronized (this) {
            if (this._taskDao == null) {
                this._taskDao = new TaskDao_Impl(this);
            }
            return this._taskDao;
        }
    }

    @Override
    public ConversationMessageDao conversationMessageDao() {
        if (this._conversationMessageDao != null) {
            return this._conversationMessageDao;
        }
        synchronized (this) {
            if (this._conversationMessageDao == null) {
                this._conversationMessageDao = new ConversationMessageDao_Impl(this);
            }
            return this._conversationMessageDao;
        }
    }
}
