package app.identity

import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskKind

/** 发给老板（紧急联系人）的内部告警任务。 */
fun ChatTask.isInternalAlert(): Boolean = kind == TaskKind.ALERT_TO_OWNER
