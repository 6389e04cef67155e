/*
 * Stored by the set_token command in the token-expired slot of agora.call(), so that command's
 * luaFunc is answered whenever the slot is invoked.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Receives no result, so Lua always gets the fixed success value "1".
 */
internal class AgoraTokenExpiredCallback(private val luaFunc: Int) : () -> Unit {
     override fun invoke() {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson("1"))
    }
}
