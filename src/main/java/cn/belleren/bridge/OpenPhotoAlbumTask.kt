/*
 * Starts the transparent activity with a PhotoResultDelegate in album mode (cameraPhoto null), so
 * the delegate caps the pick at selectedNum and answers luaFunc. bridge supplies only the log tag.
 */
package cn.belleren.bridge

import android.util.Log
import com.blankj.utilcode.util.UtilsTransActivity
import io.welvonix.music.utils.tool.DeviceUtil

class OpenPhotoAlbumTask(
    private val bridge: ToolsBridge,
    private val selectedNum: Int,
    private val isCorp: Boolean,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        Log.d(bridge.TAG, "openPhotoAlbum: $selectedNum $isCorp")
        UtilsTransActivity.start(DeviceUtil.getTopActivity(), PhotoResultDelegate(luaFunc, selectedNum, isCorp, null))
    }
}
