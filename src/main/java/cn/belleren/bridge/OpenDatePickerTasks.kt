/*
 * Three Runnables, one per Tools.System date picker. All share answerDate, so whichever picker
 * runs, Lua gets one Gson map on luaFunc with the picked string under "date".
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.openDatePicker
import io.welvonix.music.bridge.Tools.openDatePicker1
import io.welvonix.music.bridge.Tools.openDatePicker2

/**
 * The picked date reaches Lua as {"date": "yyyy-MM-dd"}, like showDatePick.
 */
private fun answerDate(luaFunc: Int): (String) -> Unit = {
    val map = HashMap<String, Any>()
    map["date"] = it
    LuaLink.onLuaResponse(luaFunc, 0, Gson().toJson(map))
}

class OpenDatePickerTask(private val endDate: String, private val timeSpan: Double, private val luaFunc: Int) : Runnable {
    override fun run() {
        // timeSpan counts whole days, so 30.0 becomes 30.
        Tools.System.openDatePicker(endDate, timeSpan.toLong(), answerDate(luaFunc))
    }
}

/**
 * The three dates are passed on exactly as the strings Lua gave.
 */
class OpenDatePicker1Task(
    private val startDate: String,
    private val endDate: String,
    private val currentDate: String,
    private val luaFunc: Int
) : Runnable {
    override fun run() {
        Tools.System.openDatePicker1(startDate, endDate, currentDate, answerDate(luaFunc))
    }
}

class OpenDatePicker2Task(private val minYear: Double, private val luaFunc: Int) : Runnable {
    override fun run() {
        // minYear arrives as a Lua number, so 1990.0 is passed as 1990L.
        Tools.System.openDatePicker2(minYear.toLong(), answerDate(luaFunc))
    }
}
