package app.queue;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * One shared statement shape serves both DAOs, chosen by kind. 0: a task's state by id;
 * 1: a conversation's messages up to a cutoff id.
 */
public final class TaskStatementQuery extends SharedSQLiteStatement {
    public final int kind;

    public TaskStatementQuery(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        switch (this.kind) {
            case 0:
                return "UPDATE chat_task SET state = ? WHERE id = ?";
            default:
                return "DELETE FROM conversation_message WHERE platform = ? AND conversation = ? AND id <= ?";
        }
    }
}
