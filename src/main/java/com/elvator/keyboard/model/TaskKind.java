/*
 * Enumerates five task kinds; getEntries returns a Kotlin EnumEntries list built once from
 * values(), in declaration order.
 */
package com.elvator.keyboard.model;

import kotlin.enums.EnumEntriesKt;

import kotlin.enums.EnumEntries;

/** 任务种类。 */
public enum TaskKind {
    CUSTOMER_REPLY,
    BOSS_COMMAND,
    CROSS_REPLY,
    ALERT_TO_OWNER,
    SELF_TEST;

    public static EnumEntries<TaskKind> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
