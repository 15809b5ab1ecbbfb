package app.continuation

import app.task.AcceptedFocus
import com.elvator.keyboard.service.PipelineErrorHandler
import com.elvator.keyboard.service.TaskRunner
import kotlinx.coroutines.flow.Flow

class ServiceCoroutine(
    private val flow: Flow<*>,
    private val context: DropReason,
    private val service: PipelineErrorHandler,
    private val callback: TaskRunner
) {
    suspend fun invokeSuspend() {
        // Suspends until the flow completes, sending every emitted value to the one AcceptedFocus
        // collector built here.
        flow.collect(AcceptedFocus(context, service, callback, 10))
    }
}
