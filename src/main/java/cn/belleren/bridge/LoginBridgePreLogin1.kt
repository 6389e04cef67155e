package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson

internal class LoginBridgePreLogin1(private val luaFunc: Int) : (Boolean) -> Unit {
     override fun invoke(it: Boolean) {
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnSuccessJson(it))
    }
}
