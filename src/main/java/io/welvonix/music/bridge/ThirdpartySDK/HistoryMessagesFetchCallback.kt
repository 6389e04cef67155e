/*
 * Forwards the outcome of the second history query started by HistoryMessagesFallback. It hands
 * the result to the result function of the HistoryMessagesCallback that the fallback holds.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

class HistoryMessagesFetchCallback(
    private val callback: HistoryMessagesFallback
) : IRongCoreCallback.ResultCallback<List<Message>>() {

    /**
     * A null list is passed to returnSuccessJson unchanged, with no size check.
     */
    override fun onSuccess(messages: List<Message>?) {
        callback.callback.result.invoke(ReturnData.returnSuccessJson(messages))
        "获取会话消息(获取本地消息) 731".upSuccessLog(messages.toString())
    }

    /**
     * When the error code is null, result is not called and the caller gets no reply.
     */
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
        errorCode?.run {
            callback.callback.result.invoke(ReturnData.returnFailJson(value, message))
        }
    }
}
