/*
 * Reports a message deletion to imCompanion.onReceiveDeleteMessageBlockListener, reached through
 * outer.outer. On success the listener gets the boolean as success JSON. On failure it gets fail
 * JSON with the error code, the message with ",deleteMessages" appended, and data false.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log

import io.welvonix.music.appliation.MyApplication
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.RongIMClient

class MessageDeleteCallback(
    private val outer: MessageBlockListenerCallback
) : RongIMClient.ResultCallback<Boolean>() {
    override fun onSuccess(result: Boolean?) {
        // The listener is optional: when it is null nothing is reported, but the log line still
        // runs.
        outer.outer.imCompanion.onReceiveDeleteMessageBlockListener?.invoke(
            ReturnData.returnSuccessJson(
                data = result
            )
        )
        "消息删除".upSuccessLog(result.toString())
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        errorCode?.run {
            outer.outer.imCompanion.onReceiveDeleteMessageBlockListener?.invoke(
                ReturnData.returnFailJson(
                    code = value,
                    msg = message + ",deleteMessages",
                    data = false
                )
            )
        }
        // This runs only in debug builds; errorCode!! throws there if the SDK passes a null code.
        if (MyApplication.iSdebugVersion)
            Log.d("TAG", "融云日志错误code=${errorCode.toString()}, 消息删除失败: ${errorCode!!.value} ${errorCode.message}")
    }
}
