package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Passes the integer result to Lua unchanged as a success payload.
 */
internal class AgoraBridgeParseFun4(private val luaFunc: Int) : (Int) -> Unit {
     override fun invoke(it: Int) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(it))
    }
}
