/*
 * Handles the result of a local history query. If fewer than 20 messages come back, it calls
 * ThirdpartySDK.IM.getRemoteHistoryMessages for the same conversation and timestamp, passing a
 * HistoryMessagesFallback that keeps this callback and the local list. Otherwise it returns the
 * list to result as success JSON.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

class HistoryMessagesCallback(
    val imCompanion: ThirdpartySDK.IM.Companion,
    val conversationType: String,
    val targetId: String,
    private val timestamp: Long,
    val lastMessageId: Int,
    val result: (String) -> Unit
) : IRongCoreCallback.ResultCallback<List<Message>>() {

    override fun onSuccess(messages: List<Message>?) {
        // With 19 local messages the remote path runs; with 20 or more the list is returned
        // directly. A null list throws here because of the !! operator.
        if (messages!!.size < 20) {
            ThirdpartySDK.IM.getRemoteHistoryMessages(
                conversationType,
                targetId,
                timestamp,
                HistoryMessagesFallback(
                    callback = this,
                    messages = messages
                )
            )
        } else {
            result.invoke(ReturnData.returnSuccessJson(messages))
            "获取会话消息(获取本地消息)".upSuccessLog(messages.toString())
        }
    }

    /**
     * A null error code never calls result, so the caller gets no reply.
     */
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
        errorCode?.run {
            result.invoke(ReturnData.returnFailJson(value, message))
        }
    }
}
