/*
 * Position becomes Float and size becomes Int, so a width of 120.9 is passed as 120, and volume
 * stays null when Lua gave none. Both outcomes write "result" into the caller's dataMap and send
 * the whole map, so any other keys Lua supplied come back with it.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.giftEffectView.GiftEffect

/**
 * The plain effect, without user heads; replies like PlayEffectWithHeadsTask: "result" "0" or "-1".
 */
class PlayEffectTask(
    private val filePath: String,
    private val volume: Double?,
    private val x: Double,
    private val y: Double,
    private val w: Double,
    private val h: Double,
    private val dataMap: HashMap<String, Any>,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        GiftEffect.playVideoEffect(
            filePath,
            volume?.toFloat(),
            x.toFloat(),
            y.toFloat(),
            w.toInt(),
            h.toInt(),
            {
                dataMap["result"] = "0"
                LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(dataMap))
            },
            {
                dataMap["result"] = "-1"
                LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(dataMap))
            })
    }
}
