/*
 * Forwards the outcome of the timestamp-based query started by UserRemoteHistoryFallback to the
 * result function of the UserRemoteHistoryCallback that the fallback holds.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

class UserRemoteHistoryFetchCallback(
    private val callback: UserRemoteHistoryFallback
) : IRongCoreCallback.ResultCallback<List<Message>>() {

    override fun onSuccess(messages: List<Message>?) {

        // The list, even if null, goes to returnSuccessJson as received.
        callback.callback.result.invoke(ReturnData.returnSuccessJson(messages))
        "获取会话消息(获取本地消息) 731".upSuccessLog(messages.toString())
    }

    /**
     * A null error code means result is never called on this path.
     */
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
        errorCode?.run {
            callback.callback.result.invoke(ReturnData.returnFailJson(value, message))
        }
    }
}
