package com.elvator.keyboard.service

import android.accessibilityservice.AccessibilityService
import android.util.Log
import app.chatflow.Navigator
import app.focus.PageClassifier
import app.queue.TaskQueue
import app.reply.EnterContextStep
import app.reply.ReadAndRouteStep
import app.reply.LocateStep
import app.task.ChatTaskHandler
import app.task.Completed
import app.task.Failure
import app.task.Retry
import app.task.ServiceContext
import app.task.Stopped
import app.task.TaskOutcome
import com.elvator.keyboard.model.ChatTask
import com.elvator.keyboard.model.TaskState
import kotlinx.coroutines.delay
import reply.filter.PlatformScanner

/**
 * 把一个任务依次走完各步骤：回主列表 → 定位并打开会话 → 确认聊天窗 → 读取、问答并发送；
 * 任务状态写回队列，结束时释放该会话并回到会话列表。
 */
class TaskRunner(private val service: AccessibilityService) {

    suspend fun run(task: ChatTask, maxAttempts: Int) {
        val ctx = ServiceContext(service, Navigator(service), PlatformScanner(service, task.platform), PageClassifier(service))
        val steps: List<ChatTaskHandler> = listOf(EnterContextStep(1), LocateStep(), EnterContextStep(0), ReadAndRouteStep())
        Log.i(TAG, "TaskRunner: ▶️ 开始执行任务 [" + task.id + "｜" + task.platform + "｜" + task.sender + "]")
        TaskQueue.markState(task.id, TaskState.RUNNING)
        try {
            var attempt = 1
            while (true) {
                val outcome = runSteps(ctx, task, steps)
                when (outcome) {
                    is Retry -> {
                        if (attempt >= maxAttempts) {
                            Log.e(TAG, "TaskRunner: ❌ 重试 " + attempt + " 次仍未成功，放弃任务 [" + task.id + "]：" + outcome.reason)
                            TaskQueue.markState(task.id, TaskState.FAILED)
                            return
                        }
                        Log.w(TAG, "TaskRunner: 🔁 第 " + attempt + " 次尝试需重试（" + outcome.reason + "），" + outcome.delayMs + "ms 后从头再来")
                        delay(outcome.delayMs)
                        attempt++
                    }
                    is Failure -> {
                        Log.e(TAG, "TaskRunner: ❌ 任务 [" + task.id + "] 失败 code=" + outcome.code + "：" + outcome.message)
                        TaskQueue.markState(task.id, TaskState.FAILED)
                        return
                    }
                    Completed, Stopped -> {
                        Log.i(TAG, "TaskRunner: ✅ 任务 [" + task.id + "] 已完成")
                        TaskQueue.markState(task.id, TaskState.SUCCESS)
                        return
                    }
                }
            }
        } finally {
            TaskQueue.clearConversation(task.platform.name, task.sender)
            // 无论结果如何都回到会话列表：ListIntake 只读主列表，新的未读行这样才会再被读到。
            ctx.navigator.navigateToTarget(task.platform)
        }
    }

    /** 依次执行各步骤；某步不是 Stopped 即返回它的结果，全部 Stopped 则返回 Stopped。 */
    private suspend fun runSteps(ctx: ServiceContext, task: ChatTask, steps: List<ChatTaskHandler>): TaskOutcome {
        for (step in steps) {
            val outcome = step.handle(ctx, task)
            if (outcome != Stopped) return outcome
        }
        return Stopped
    }

    companion object {
        private val TAG = "星河助手"
    }
}
