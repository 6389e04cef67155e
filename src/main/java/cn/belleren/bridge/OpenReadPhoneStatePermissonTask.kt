/*
 * A Runnable that asks for the read-phone-state permission through Tools.Device and lets
 * ParseFunIsSuccessCallback answer luaFunc with the outcome.
 */
package cn.belleren.bridge

import io.welvonix.music.bridge.Tools.Tools
import io.welvonix.music.bridge.Tools.openReadPhoneStatePermisson

class OpenReadPhoneStatePermissonTask(private val luaFunc: Int) : Runnable {
    override fun run() {
        // Answers {"isSuccess": granted} like the other single permissions.
        Tools.Device.openReadPhoneStatePermisson(ParseFunIsSuccessCallback(luaFunc))
    }
}
