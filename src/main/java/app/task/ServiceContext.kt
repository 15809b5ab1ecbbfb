package app.task

import android.accessibilityservice.AccessibilityService
import app.chatflow.Navigator
import app.focus.PageClassifier
import reply.filter.ChatNodeScanner

/**
 * 一个任务在流水线里共用的上下文：无障碍服务、导航/输入（navigator）、
 * 目标平台的界面适配器与页型判定。
 */
class ServiceContext(
    @JvmField val service: AccessibilityService,
    @JvmField val navigator: Navigator,
    @JvmField val platformAdapter: ChatNodeScanner,
    @JvmField val pageClassifier: PageClassifier
)
