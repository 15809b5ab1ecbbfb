package com.elvator.keyboard

import android.app.Application
import com.elvator.keyboard.infra.config.ConfigManager

/** 应用入口：启动时读入本地配置，并拉取云端弹窗关键词。 */
class KeyboardApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ConfigManager.init(this)
        ConfigManager.syncPopupDictionary()
    }
}
