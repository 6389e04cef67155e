package cn.belleren.bridge

import cn.belleren.tools.LuaLink
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson

internal class AgoraBridgeParseFun2(private val luaFunc: Int) : (Int) -> Unit {
     override fun invoke(it: Int) {
           // The failure is carried inside the JSON as -1 with the raw code `it`; the status
           // argument stays 0.
           LuaLink.onLuaResponse(luaFunc,0,ReturnData.returnFailJson(-1, "更新频道媒体选项失败",it))
    }
}
