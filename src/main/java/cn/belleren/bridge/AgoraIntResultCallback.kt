/*
 * Wraps one Lua function handle as an (Int) -> Unit, so a CAgora slot or a getter's value can
 * answer it directly; each invoke sends one onLuaResponse.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Passes the integer result to Lua unchanged as a success payload.
 */
internal class AgoraIntResultCallback(private val luaFunc: Int) : (Int) -> Unit {
     override fun invoke(result: Int) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(result))
    }
}
