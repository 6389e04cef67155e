/*
 * Logs success of enabling push reception to Logcat under SDKTAG and to upSuccessLog; a failure
 * goes only to Logcat.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log

import io.rong.imlib.RongIMClient

class ReceivePushOperationCallback:
    RongIMClient.OperationCallback() {
    override fun onSuccess() {
        Log.d(SDKTAG, "开启接收推送")
        "开启接收推送".upSuccessLog("")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        Log.d(SDKTAG, "-----"+errorCode.toString())
    }
}
