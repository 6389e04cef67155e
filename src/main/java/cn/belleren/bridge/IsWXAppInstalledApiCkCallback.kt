/*
 * Hands the Boolean result to Lua once on luaFunc, always inside a success payload, so false also
 * arrives as a success.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

internal class IsWXAppInstalledApiCkCallback(private val luaFunc: Int) : (Boolean) -> Unit {
     override fun invoke(result: Boolean) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(result))
    }
}
