package app.continuation

import app.task.TaskConsumer
import com.elvator.keyboard.service.PipelineErrorHandler
import com.elvator.keyboard.service.TaskRunner
import kotlinx.coroutines.flow.Flow

class ServiceCoroutine(
    private val flow: Flow<*>,
    private val dropReason: DropReason,
    private val errorHandler: PipelineErrorHandler,
    private val runner: TaskRunner
) {
    suspend fun invokeSuspend() {
        // Suspends until the flow completes, sending every emitted value to the one TaskConsumer
        // collector built here.
        flow.collect(TaskConsumer(dropReason, errorHandler, runner, 10))
    }
}
