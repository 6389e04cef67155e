/*
 * Turns Lua commands into ThirdpartySDK.IM calls. The two history queries answer once on luaFunc,
 * passing the SDK's result string through unchanged. The block listener keeps luaFunc and calls it
 * through invokeLua for every event. It is a class rather than an object, but it holds nothing
 * except its log tag, so all instances behave alike.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import io.welvonix.music.bridge.ThirdpartySDK.ThirdpartySDK
import io.welvonix.music.bridge.ThirdpartySDK.getHistoryMessages
import io.welvonix.music.bridge.ThirdpartySDK.getHistoryMessagesById
import io.welvonix.music.bridge.ThirdpartySDK.openReceivePush
import io.welvonix.music.bridge.ThirdpartySDK.openShowPush
import io.welvonix.music.bridge.ThirdpartySDK.sendReadReceipt
import io.welvonix.music.bridge.ThirdpartySDK.setMessageBlockListener

/**
 * 融云消息: history, the blocked-message listener, push switches and the read receipt.
 */
class MessageBridge {

    private val TAG = "MessageBridge"

    fun parseFun(map: Map<String, Any>, luaFunc: Int) {
        val funName = map["funName"] as String
        Log.d(TAG, "parseFun: $funName")
        // isUser is true only for a Boolean true, so a missing key means false. Timestamps and
        // lastMessageId arrive as Double and are truncated. openReceivePush, openShowPush,
        // sendReadReceipt and unknown names never answer luaFunc.
        when (funName) {
            "getHistoryMessages" -> ThirdpartySDK.IM.getHistoryMessages(
                map["isUser"] == true,
                map["conversationType"] as String,
                map["targetId"] as String,
                (map["timestamp"] as Double).toLong()
            ) { LuaLink.onLuaResponse(luaFunc, 0, it) }
            "getHistoryMessagesById" -> ThirdpartySDK.IM.getHistoryMessagesById(
                map["conversationType"] as String,
                map["targetId"] as String,
                (map["lastMessageId"] as Double).toInt(),
                (map["timestamp"] as Double).toLong()
            ) { LuaLink.onLuaResponse(luaFunc, 0, it) }
            // The block and the deletion both reach the listener's handle.
            "setMessageBlockListener" -> ThirdpartySDK.IM.setMessageBlockListener(
                { LuaLink.invokeLua(luaFunc, 0, it) },
                { LuaLink.invokeLua(luaFunc, 0, it) }
            )
            "openReceivePush" -> ThirdpartySDK.IM.openReceivePush()
            "openShowPush" -> ThirdpartySDK.IM.openShowPush()
            "sendReadReceipt" -> ThirdpartySDK.IM.sendReadReceipt(
                map["conversationType"] as String,
                map["targetId"] as String,
                (map["timestamp"] as Double).toLong()
            )
        }
    }
}
