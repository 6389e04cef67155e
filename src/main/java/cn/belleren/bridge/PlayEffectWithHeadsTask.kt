/*
 * A Runnable that plays a video gift effect decorated with user heads and reports the outcome to
 * Lua. Both branches pass the same arguments and callbacks, so the choice of player is the only
 * difference. The outcome is written as a result entry into the caller's dataMap, which is then
 * serialized with Gson and sent with code 0.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.giftEffectView.GiftEffect

/**
 * isTwo chooses the double-head player.
 */
class PlayEffectWithHeadsTask(
    private val isTwo: Boolean,
    private val filePath: String,
    private val volume: Double?,
    private val x: Double,
    private val y: Double,
    private val w: Double,
    private val h: Double,
    private val userInfos: ArrayList<*>,
    private val dataMap: HashMap<String, Any>,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        if (isTwo) {
            // x and y keep their fractions as Float, while w and h are cut down to Int; for
            // example, 99.7 becomes 99.
            GiftEffect.playVideoEffctWithDoubleUserHeads(
                filePath,
                volume?.toFloat(),
                x.toFloat(),
                y.toFloat(),
                w.toInt(),
                h.toInt(),
                userInfos,
                {
                    // dataMap is changed in place, so the caller's map keeps result "0" after the
                    // callback.
                    dataMap["result"] = "0"
                    val json = Gson().toJson(dataMap)
                    LuaLink.onLuaResponse(luaFunc, 0, json)
                },
                {
                    // Failure stores "-1"; the rest of the map is sent unchanged.
                    dataMap["result"] = "-1"
                    val json = Gson().toJson(dataMap)
                    LuaLink.onLuaResponse(luaFunc, 0, json)
                })
        } else {
            // Uses the single-head player. Here userInfos is non-null, while the separate
            // double-head task accepts null.
            GiftEffect.playVideoEffctWithUserHeads(
                filePath,
                volume?.toFloat(),
                x.toFloat(),
                y.toFloat(),
                w.toInt(),
                h.toInt(),
                userInfos,
                {
                    // Success sends the same "0" result shape as the double-head branch, so Lua
                    // handles both the same way.
                    dataMap["result"] = "0"
                    val json = Gson().toJson(dataMap)
                    LuaLink.onLuaResponse(luaFunc, 0, json)
                },
                {
                    dataMap["result"] = "-1"
                    val json = Gson().toJson(dataMap)
                    LuaLink.onLuaResponse(luaFunc, 0, json)
                })
        }
    }
}
