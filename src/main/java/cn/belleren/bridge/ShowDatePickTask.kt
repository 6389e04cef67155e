/*
 * A Runnable that opens a date picker of the given showType. It returns the picked value to Lua as
 * JSON under the key "date", with code 0.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.openDatePicker

class ShowDatePickTask(
    private val bridge: ToolsBridge,
    private val showType: Int,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        Tools.System.openDatePicker(showType) {
            // bridge is used only for its TAG in this log line.
            Log.d(bridge.TAG, "showDatePick: $it")
            val map = HashMap<String, Any>()
            map["date"] = it
            val json = Gson().toJson(map)
            LuaLink.onLuaResponse(luaFunc, 0, json)
        }
    }
}
