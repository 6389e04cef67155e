/*
 * The code is compared as a string, so only exactly "6000" succeeds. Any other code is parsed with
 * toInt, which needs numeric text; for example, "6002" becomes fail code 6002.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson

/**
 * One-key sign-in: 6000 hands Lua the login token, any other code of the SDK is the fail code.
 */
internal class OneKeyLoginCallback(private val luaFunc: Int) : (String, String) -> Unit {
     override fun invoke(token: String, code: String) {
           LuaLink.onLuaResponse(luaFunc,0,if (code == "6000") ReturnData.returnSuccessJson(token) else ReturnData.returnFailJson(code.toInt(), "一键登录失败"))
    }
}
