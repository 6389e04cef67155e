/*
 * A Runnable that switches the status bar mode on the current top activity according to isLight;
 * if there is no top activity, nothing happens.
 */
package cn.belleren.bridge

import com.jaeger.library.StatusBarUtil
import io.welvonix.music.utils.tool.DeviceUtil

class StatusFontBackgroundColorTask(private val isLight: Boolean) : Runnable {
    override fun run() {
        DeviceUtil.getTopActivity()?.let {
            if (isLight) {
                StatusBarUtil.setDarkMode(it)
            } else {
                StatusBarUtil.setLightMode(it)
            }
        }
    }
}
