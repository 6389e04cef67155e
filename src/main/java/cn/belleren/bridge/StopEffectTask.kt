/*
 * A Runnable that stops the effect for filePath and, once the stop callback fires, sends result
 * "0" to Lua as JSON.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.giftEffectView.GiftEffect

class StopEffectTask(private val filePath: String, private val luaFunc: Int) : Runnable {
    override fun run() {
        // Only the success result "0" is sent; this call passes no failure callback.
        GiftEffect.stop(filePath) {
            val map = HashMap<String, String>()
            map["result"] = "0"
            val json = Gson().toJson(map)
            LuaLink.onLuaResponse(luaFunc, 0, json)
        }
    }
}
