/*
 * Starts utilcodex's transparent activity with a PhotoResultDelegate in camera mode, so that
 * delegate answers luaFunc. The millisecond timestamp keeps file names apart, selectedNum is 1
 * because a capture yields one photo, and bridge supplies only the log tag.
 */
package cn.belleren.bridge

import android.util.Log
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.UtilsTransActivity
import io.welvonix.music.utils.tool.DeviceUtil

class OpenCameraTask(private val bridge: ToolsBridge, private val isCorp: Boolean, private val luaFunc: Int) : Runnable {
    override fun run() {
        // The camera writes the photo here, in the app's cache (shared through utilcodex's FileProvider).
        val photo = PathUtils.getInternalAppCachePath() + "/camera_" + System.currentTimeMillis() + ".jpg"
        Log.d(bridge.TAG, "openCamera: $photo $isCorp")
        UtilsTransActivity.start(DeviceUtil.getTopActivity(), PhotoResultDelegate(luaFunc, 1, isCorp, photo))
    }
}
