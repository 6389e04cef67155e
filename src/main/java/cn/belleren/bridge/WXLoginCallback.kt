/*
 * Turns one WeChat sign-in outcome into the reply for a single Lua call, identified by the handle
 * it was built with.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * Success hands Lua WeChat's auth code; a failure is -1.
 */
internal class WXLoginCallback(private val luaFunc: Int) : (Boolean, String) -> Unit {
     override fun invoke(success: Boolean, code: String) {
           // Replies through onLuaResponse, which frees the handle.
           LuaLink.onLuaResponse(luaFunc,0,if (success) ReturnData.returnSuccessJson(code) else ReturnData.returnFailJson(-1, "微信登录失败"))
    }
}
