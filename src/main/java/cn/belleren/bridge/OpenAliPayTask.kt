/*
 * A Runnable that hands the order string to AlipayApi.aLiPay and answers luaFunc with a plain Gson
 * map, not the ReturnData wrapper that the callback classes use.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.alipay.AlipayApi

class OpenAliPayTask(private val orderInfo: String, private val luaFunc: Int) : Runnable {
    override fun run() {
        // Paid or not, Lua gets {"isSuccess":...} once Alipay answers.
        AlipayApi.aLiPay(orderInfo) { isSuccess ->
            val map = HashMap<String, Any>()
            map["isSuccess"] = isSuccess
            LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(map))
        }
    }
}
