package com.elvator.keyboard.service

import android.accessibilityservice.AccessibilityService
import android.util.Log
import android.view.accessibility.AccessibilityEvent
import app.continuation.DropReason
import app.continuation.ServiceCoroutine
import app.queue.TaskQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 自动回复无障碍服务：连上后启动任务队列（含未完成任务恢复）与其消费者，会话列表的变化交给 [ListIntake]。
 */
class AutoReplyService : AccessibilityService() {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val intake = ListIntake(this)

    override fun onServiceConnected() {
        super.onServiceConnected()
        instance = this
        Log.i(TAG, "AutoReplyService: ✅ 无障碍服务已连接，启动任务队列")
        TaskQueue.start(this, scope)
        scope.launch {
            ServiceCoroutine(TaskQueue.taskChannel.receiveAsFlow(), DropReason(), PipelineErrorHandler(), TaskRunner(this@AutoReplyService)).invokeSuspend()
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
        intake.onEvent(event)
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        scope.cancel()
        if (instance === this) instance = null
        super.onDestroy()
    }

    companion object {
        private val TAG = "星河助手"

        @JvmStatic
        var instance: AutoReplyService? = null
    }
}
