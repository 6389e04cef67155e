/*
 * Dispatches Lua commands to the CPush singleton, passing the application context to every call
 * that takes one. Asynchronous results, including alias and tag operations and isPushStopped,
 * never come back on the command's luaFunc. They arrive only through the receiver bound by
 * registListener, which therefore has to have run for Lua to see them. Apart from the four getters
 * and registListener, commands answer nothing.
 */
package cn.belleren.bridge

import android.util.Log
import cn.belleren.tools.LuaLink
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.data.JPushLocalNotification
import com.google.gson.Gson
import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.PushUt.JGpush.AyJPushMessageReceiver
import io.welvonix.music.utils.PushUt.JGpush.CPush
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson
import io.welvonix.music.utils.voice.JPushMessageBean

/**
 * 极光推送. The game starts push with "init" after consent, as it calls "initSDK". Results and
 * messages come back through the function given to "registListener"; alias and tag results
 * carry the sequence Lua gave. The four getters answer their value on their own luaFunc.
 */
class PushBridge {
    private val TAG = "PushBridge"

    fun parseFun(map: Map<String, Any>, luaFunc: Int) {
        val funName = map["funName"] as String
        Log.d(TAG, "parseFun: $funName")
        val context = MyApplication.appContext
        val push = CPush.getInstance()
        // Lua numbers arrive as Double, and int and long truncate them, so a sequence of 3.0
        // becomes 3. A missing key makes the cast throw.
        fun int(key: String) = (map[key] as Double).toInt()
        fun long(key: String) = (map[key] as Double).toLong()
        // Duplicates collapse in the Set, so ["a","a","b"] becomes {"a","b"}; a non-string element
        // throws.
        fun tags() = (map["tags"] as List<*>).map { it as String }.toSet()
        fun reply(value: Any?) = LuaLink.onLuaResponse(luaFunc, 0, ReturnData.returnSuccessJson(value))
        // Unknown names do nothing. setPushTime turns its days list into a Set of Int, so [1.0,
        // 3.0] gives {1, 3}.
        when (funName) {
            "registListener" -> registListener(luaFunc)
            "init" -> push.init(context)
            "stopPush" -> push.stopPush(context)
            "resumePush" -> push.resumePush(context)
            "isPushStopped" -> push.isPushStopped(context)
            "setAlias" -> push.setAlias(context, int("sequence"), map["alias"] as String)
            "deleteAlias" -> push.deleteAlias(context, int("sequence"))
            "getAlias" -> push.getAlias(context, int("sequence"))
            "setTags" -> push.setTags(context, int("sequence"), tags())
            "addTags" -> push.addTags(context, int("sequence"), tags())
            "deleteTags" -> push.deleteTags(context, int("sequence"), tags())
            "cleanTags" -> push.cleanTags(context, int("sequence"))
            "getAllTags" -> push.getAllTags(context, int("sequence"))
            "filterValidTags" -> reply(push.filterValidTags(tags()))
            "checkTagBindState" -> push.checkTagBindState(context, int("sequence"), map["tag"] as String)
            "getRegistrationID" -> reply(push.getRegistrationID(context))
            "reportNotificationOpened" -> push.reportNotificationOpened(context, map["msgId"] as String)
            "clearAllNotifications" -> push.clearAllNotifications(context)
            "clearNotificationById" -> push.clearNotificationById(context, int("notificationId"))
            "setPushTime" -> push.setPushTime(context, (map["days"] as List<*>).map { (it as Double).toInt() }.toSet(),
                int("startHour"), int("endHour"))
            "setSilenceTime" -> push.setSilenceTime(context, int("startHour"), int("startMinute"), int("endHour"), int("endMinute"))
            "requestPermission" -> push.requestPermission(context)
            "setLatestNotificationNumber" -> push.setLatestNotificationNumber(context, int("count"))
            "initCrashHandler" -> push.initCrashHandler(context)
            "stopCrashHandler" -> push.stopCrashHandler(context)
            "getConnectionState" -> reply(push.getConnectionState(context))
            "addLocalNotification" -> push.addLocalNotification(context, JPushLocalNotification().apply {
                // Only the fields Lua gives are set.
                (map["builderId"] as? Double)?.let { setBuilderId(it.toLong()) }
                (map["notificationId"] as? Double)?.let { setNotificationId(it.toLong()) }
                (map["title"] as? String)?.let { setTitle(it) }
                (map["content"] as? String)?.let { setContent(it) }
                (map["extras"] as? String)?.let { setExtras(it) }
                (map["broadcastTime"] as? Double)?.let { setBroadcastTime(it.toLong()) }
            })
            "removeLocalNotification" -> push.removeLocalNotification(context, long("notificationId"))
            "clearLocalNotifications" -> push.clearLocalNotifications(context)
            "setBuilderId" -> push.setBuilderId(context)
            "setTitle" -> push.setTitle(context)
            "setContent" -> push.setContent(context)
            "setExtras" -> push.setExtras(context)
            "setNotificationId" -> push.setNotificationId(context, long("notificationId"))
            "setBroadcastTime" -> if (map["year"] != null) {
                // The presence of "year" selects the six-part form, and then every part must be
                // present or its cast throws.
                push.setBroadcastTime(context, int("year"), int("month"), int("day"), int("hour"), int("minute"), int("second"))
            } else {
                // Without "year" a single Long is read. A Double holds whole numbers up to 2^53
                // exactly, so a value such as 1700000000000.0 passes unchanged.
                push.setBroadcastTime(context, long("broadcastTime"))
            }
            "setBadgeNumber" -> push.setBadgeNumber(context, int("num"))
            "isNotificationEnabled" -> reply(push.isNotificationEnabled(context))
            "goToAppNotificationSettings" -> push.goToAppNotificationSettings(context)
            "isUpErrorCrashLog" -> push.isUpErrorCrashLog(map["upTotalSwitch"] as Boolean, int("upDoun"),
                map["upIstrue"] as Boolean, map["funcNames"] as String)
        }
    }

    /**
     * Sets every receiver slot: each event reaches the same Lua function as
     * {"FunName":event,"result":...}, and its handle is kept.
     */
    private fun registListener(luaFunc: Int) {
        // Event results go out under the key "FunName", capitalised unlike the request's
        // "funName". They are sent through invokeLua because the same function is called for every
        // event.
        fun send(funName: String, result: Any?) {
            val json = Gson().toJson(mapOf("FunName" to funName, "result" to result))
            Log.d(TAG, "registListener: $json")
            LuaLink.invokeLua(luaFunc, 0, json)
        }
        // Copies the JPushMessage fields into a JPushMessageBean for Gson. isTagCheckOperator is
        // true only for onCheckTagOperatorResult, so Lua can tell a tag check from other tag
        // results.
        fun bean(m: JPushMessage, isCheck: Boolean) = JPushMessageBean().apply {
            alias = m.alias; tags = m.tags; checkTag = m.checkTag; errorCode = m.errorCode
            // sequence is returned as Lua sent it, which lets Lua match each alias or tag result
            // to its request.
            isTagCheckStateResult = m.tagCheckStateResult; isTagCheckOperator = isCheck; sequence = m.sequence
        }
        // A new receiver is built, and every handler set on it points to this luaFunc.
        AyJPushMessageReceiver().apply {
            setOnReg { send("onRegister", it) }
            setOnConn { send("onConnected", it) }
            setOnAlias { send("onAliasOperatorResult", bean(it, false)) }
            setOnTags { send("onTagOperatorResult", bean(it, false)) }
            setOnCheckTags { send("onCheckTagOperatorResult", bean(it, true)) }
            // Message, arrival, opening and unshown events pass the SDK's object to Gson as it is.
            setOnMessage { send("onMessage", it) }
            setOnMessageArrived { send("onNotifyMessageArrived", it) }
            setOnMessageOpenened { send("onNotifyMessageOpened", it) }
            setOnMessageUnShow { send("onNotifyMessageUnShow", it) }
            // The command result is flattened to cmd, errorCode and msg.
            setOnCommand { send("onCommandResult", mapOf("cmd" to it.cmd, "errorCode" to it.errorCode, "msg" to it.msg)) }
            // The clicked action's Intent goes out as the URI string from toUri(0).
            setOnMultiAction { send("onMultiActionClicked", it.toUri(0)) }
            // The two-argument settings check becomes one map holding isOn and source.
            setOnNotiSetting { isOn, source -> send("onNotificationSettingsCheck", mapOf("isOn" to isOn, "source" to source)) }
            // The answer to the isPushStopped command arrives here under "isPushStopped", not on
            // that command's luaFunc.
            setOnisPushStop { send("isPushStopped", it) }
        }
    }
}
