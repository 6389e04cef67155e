/*
 * The String counterpart of AgoraIntResultCallback. AgoraBridge invokes it at once with the value
 * of get_token or get_mFilePath rather than storing it in a CAgora slot.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Reports the string result to the Lua callback as a success payload with status 0.
 */
internal class AgoraStringResultCallback(private val luaFunc: Int) : (String) -> Unit {
     override fun invoke(result: String) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(result))
    }
}
