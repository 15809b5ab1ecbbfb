package com.elvator.keyboard.service

import android.inputmethodservice.InputMethodService
import android.view.inputmethod.EditorInfo

/**
 * 应用自带的输入法：被选为当前输入法并接上输入框后，回复可由它直接上屏（commitText）。
 */
class KeyboardService : InputMethodService() {

    private var inputStarted = false

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    override fun onStartInput(attribute: EditorInfo?, restarting: Boolean) {
        super.onStartInput(attribute, restarting)
        inputStarted = true
    }

    override fun onFinishInput() {
        super.onFinishInput()
        inputStarted = false
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    /** 已接上输入框（输入已开始且有输入连接）。 */
    fun isActive(): Boolean = inputStarted && currentInputConnection != null

    /** 把文本提交到当前输入框；没有输入连接时返回 false。 */
    fun commit(text: String): Boolean = currentInputConnection?.commitText(text, 1) ?: false

    companion object {
        @JvmStatic
        var instance: KeyboardService? = null
    }
}
