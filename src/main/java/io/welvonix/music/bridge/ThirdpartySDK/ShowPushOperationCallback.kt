/*
 * Logs success of enabling push display to Logcat under SDKTAG and to upSuccessLog; a failure goes
 * only to Logcat.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log

import io.rong.imlib.RongIMClient

class ShowPushOperationCallback:
    RongIMClient.OperationCallback() {
    override fun onSuccess() {
        Log.d(SDKTAG, "开启显示推送")
        "开启显示推送".upSuccessLog("")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        Log.d(SDKTAG, errorCode.toString()+"---")
    }

}
