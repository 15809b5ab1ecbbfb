/*
 * Lists six task states; getEntries returns a Kotlin EnumEntries list created once from values(),
 * in declaration order.
 */
package com.elvator.keyboard.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** 任务状态。 */
public enum TaskState {
    PENDING, RUNNING, SUCCESS, FAILED, CANCELLED, EXPIRED;
    public static EnumEntries<TaskState> getEntries() {
        return $ENTRIES;
    }
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
