package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson

class OpenWeChatToPayCallback(private val luaFunc: Int) : (Boolean) -> Unit {
    override fun invoke(isSuccess: Boolean) {
        val map = HashMap<String, Any>()
        // The reply has a single key, for example {"isSuccess":true}.
        map["isSuccess"] = isSuccess
        val json = Gson().toJson(map)
        LuaLink.onLuaResponse(luaFunc, 0, json)
    }
}
