/*
 * Handles a 401 reply by calling ConfigManager.kickOut.
 */
package app.api

import com.elvator.keyboard.infra.config.ConfigManager

/** 401 异地互踢：在主线程清除登录态并回到登录页。 */
fun unauthorizedIntercept() {
    ConfigManager.kickOut()
}
