/*
 * Uses the count reported by getRemoteHistoryMessages to choose between a second SDK query and
 * returning the local list kept from UserRemoteHistoryCallback. Unlike HistoryMessagesFallback, it
 * queries by the callback's timestamp instead of a message id. It reports through
 * UserRemoteHistoryFetchCallback.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Message

class UserRemoteHistoryFallback(
    val callback: UserRemoteHistoryCallback,
    private val messages: List<Message>,
) : (Int) -> Unit {
    override fun invoke(size: Int) {
        // size > 0: query the SDK again; otherwise return the local messages
        if (size > 0) {
            // Converts the type string through imCompanion and queries by callback.timestamp with
            // the numbers 20 and 0; only this query's answer reaches result.
            RongCoreClient.getInstance().getHistoryMessages(
                callback.imCompanion.getConversationType(callback.conversationType),
                callback.targetId,
                callback.timestamp,
                20,
                0,
                UserRemoteHistoryFetchCallback(this)
            )
        } else {
            callback.result.invoke(ReturnData.returnSuccessJson(messages))
            "获取会话消息(获取本地消息)".upSuccessLog(messages.toString())
        }
    }
}
