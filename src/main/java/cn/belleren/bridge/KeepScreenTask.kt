/*
 * A Runnable that adds or clears FLAG_KEEP_SCREEN_ON on the window of the current top activity.
 * The flag belongs to that window alone, so another activity that comes on top does not carry it.
 */
package cn.belleren.bridge

import android.view.WindowManager
import io.welvonix.music.utils.tool.DeviceUtil

class KeepScreenTask(private val isKeep: Boolean) : Runnable {
    override fun run() {
        // Like StatusFontBackgroundColorTask: with no activity on top nothing changes.
        DeviceUtil.getTopActivity()?.window?.let {
            if (isKeep) {
                it.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                it.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }
}
