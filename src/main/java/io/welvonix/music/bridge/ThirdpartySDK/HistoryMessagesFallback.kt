/*
 * Receives a count from getRemoteHistoryMessages and chooses between a second SDK query and the
 * local list kept from HistoryMessagesCallback. It reads the conversation type, target, last
 * message id and result from that callback. The second query reports through
 * HistoryMessagesFetchCallback.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Message

class HistoryMessagesFallback(
    val callback: HistoryMessagesCallback,
    private val messages: List<Message>,
) : (Int) -> Unit {
    override fun invoke(size: Int) {
        // size > 0: query the SDK again; otherwise return the local messages
        if (size > 0) {
            // Converts the type string through imCompanion and asks for up to 20 messages starting
            // from callback.lastMessageId; the local list is not merged in.
            RongCoreClient.getInstance().getHistoryMessages(
                callback.imCompanion.getConversationType(callback.conversationType),
                callback.targetId,
                callback.lastMessageId,
                20,
                HistoryMessagesFetchCallback(this)
            )
        } else {
            callback.result.invoke(ReturnData.returnSuccessJson(messages))
            "获取会话消息(获取本地消息)".upSuccessLog(messages.toString())
        }
    }
}
