/*
 * Holds what the SDK wrappers share: one debug log tag, a success logger and the companion
 * anchors.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log

const val SDKTAG = "ThirdpartySDK"

fun getSDKTAG(): String = SDKTAG

/** Logs a successful SDK call: the receiver names the call, [data] is what it gave. */
fun String.upSuccessLog(data: String) {
    // For example "获取远端会话消息".upSuccessLog("12") logs that text, then 成功 and 12.
    Log.d(SDKTAG, "$this 成功: $data")
}

/**
 * These classes are empty namespaces; their companion objects give the extension functions of each
 * SDK a place to attach.
 */
class ThirdpartySDK {
    class Login {
        companion object
    }

    class IM {
        companion object
    }
}
