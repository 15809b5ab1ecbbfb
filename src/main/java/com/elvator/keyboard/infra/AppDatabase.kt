package com.elvator.keyboard.infra

import androidx.room.RoomDatabase
import app.conversation.ConversationMessageDao
import com.elvator.keyboard.infra.queue.TaskDao

/**
 * The app's one database: chat_task and conversation_message. AppDatabase_Impl is written by
 * hand in the form Room generates; Room.databaseBuilder finds it by the "_Impl" suffix.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun taskDao(): TaskDao

    abstract fun conversationMessageDao(): ConversationMessageDao
}
