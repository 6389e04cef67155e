/*
 * Stored by the updateChannelMediaOptions command as the options-failure slot. It turns the SDK's
 * error code into a fail payload answered on that command's luaFunc.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson

internal class AgoraUpdateOptionsFailCallback(private val luaFunc: Int) : (Int) -> Unit {
     override fun invoke(code: Int) {
           // The failure is carried inside the JSON as -1 with the raw code; the status
           // argument stays 0.
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnFailJson(-1, "更新频道媒体选项失败",code))
    }
}
