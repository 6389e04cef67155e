/*
 * Reports a face-certification log result to the Lua function luaFunc as JSON holding resultStatus
 * and a prefixed certifyId, always with code 0.
 */
package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import com.google.gson.Gson
import io.welvonix.music.utils.tool.SystemUtil

class CertifyLogCallback(private val certifyId: String?, private val luaFunc: Int) :
    (String?) -> Unit {
    override fun invoke(resultStatus: String?) {
        val map = HashMap<String, String>()
        map["resultStatus"] = resultStatus.toString()
        // The device brand and model, the id and a fixed label are joined into one string, so a
        // null id or status shows up as the text "null".
        map["certifyId"] =
            SystemUtil.getDeviceBrandModel() + certifyId + "人脸认证 收集日志"
        val json = Gson().toJson(map)
        LuaLink.onLuaResponse(luaFunc, 0, json)
    }
}
