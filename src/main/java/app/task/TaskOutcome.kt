package app.task

/** 一个步骤的结果：Stopped = 本步完成、继续下一步；Completed = 任务到此结束。 */
sealed class TaskOutcome

object Completed : TaskOutcome()

object Stopped : TaskOutcome()

data class Retry(val reason: String, val delayMs: Long) : TaskOutcome()

data class Failure(val code: Int, val message: String) : TaskOutcome()
