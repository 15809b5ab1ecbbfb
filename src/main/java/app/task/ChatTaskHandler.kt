package app.task

import com.elvator.keyboard.model.ChatTask

/** 流水线中的一个步骤。 */
interface ChatTaskHandler {
    suspend fun handle(ctx: ServiceContext, task: ChatTask): TaskOutcome
}
