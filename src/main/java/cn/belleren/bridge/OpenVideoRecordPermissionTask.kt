/*
 * A Runnable that opens the video-record permission flow and passes the value its callback
 * delivers straight to the Lua function luaFunc, with code 0.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.openVideoRecordPermisson

class OpenVideoRecordPermissionTask(private val luaFunc: Int) : Runnable {
    override fun run() {
        Tools.Device.openVideoRecordPermisson {
            LuaLink.onLuaResponse(luaFunc, 0, it)
        }
    }
}
