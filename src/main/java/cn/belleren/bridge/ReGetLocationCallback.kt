/*
 * Serializes the whole LocationResultBean with Gson and hands the JSON to the Lua function
 * luaFunc, with code 0.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.location.LocationResultBean

class ReGetLocationCallback(private val luaFunc: Int) : (LocationResultBean) -> Unit {
    override fun invoke(result: LocationResultBean) {
        LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(result))
    }
}
