/*
 * A Runnable that plays a video gift effect with two user heads at a given position and size. It
 * reports success or failure to Lua by writing a result into the caller's dataMap.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.giftEffectView.GiftEffect

class PlayDoubleHeadsEffectTask(
    private val filePath: String,
    private val volume: Double?,
    private val x: Double,
    private val y: Double,
    private val w: Double,
    private val h: Double,
    private val userInfos: ArrayList<*>?,
    private val dataMap: HashMap<String, Any>,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        // x and y become Float, but w and h are cut down to Int, so 120.9 becomes 120; a null
        // volume stays null.
        GiftEffect.playVideoEffctWithDoubleUserHeads(
            filePath,
            volume?.toFloat(),
            x.toFloat(),
            y.toFloat(),
            w.toInt(),
            h.toInt(),
            userInfos,
            {
                // On success, "0" is written into the shared dataMap, so any entries the caller
                // put there are sent along in the JSON.
                dataMap["result"] = "0"
                val json = Gson().toJson(dataMap)
                LuaLink.onLuaResponse(luaFunc, 0, json)
            },
            {
                // On failure, "-1" is written into the same map before it is serialized and sent.
                dataMap["result"] = "-1"
                val json = Gson().toJson(dataMap)
                LuaLink.onLuaResponse(luaFunc, 0, json)
            })
    }
}
