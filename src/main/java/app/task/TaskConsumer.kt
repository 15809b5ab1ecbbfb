package app.task

import app.continuation.DropReason
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.service.PipelineErrorHandler
import com.elvator.keyboard.service.TaskRunner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

/**
 * 队列消费者：逐个接收出队任务，先过 [DropReason]，再交 [TaskRunner] 执行（Retry 至多 [maxAttempts] 次）；
 * 执行中抛出的异常交 [PipelineErrorHandler]。
 */
class TaskConsumer(
    private val dropReason: DropReason,
    private val errorHandler: PipelineErrorHandler,
    private val runner: TaskRunner,
    private val maxAttempts: Int = 10
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        val task = value as ChatTask
        if (dropReason.drop(task)) return
        try {
            runner.run(task, maxAttempts)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            errorHandler.handle(task, e)
        }
    }
}
