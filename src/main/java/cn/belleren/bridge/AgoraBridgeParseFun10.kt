package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Reports the string result to the Lua callback as a success payload with status 0.
 */
internal class AgoraBridgeParseFun10(private val luaFunc: Int) : (String) -> Unit {
     override fun invoke(it: String) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(it))
    }
}
