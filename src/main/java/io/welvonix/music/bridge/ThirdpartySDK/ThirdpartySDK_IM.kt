package io.welvonix.music.bridge.ThirdpartySDK

import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

private var messageBlockListener: ((String) -> Unit)? = null
private var deleteMessageBlockListener: ((String) -> Unit)? = null

/** Gets each blocked message the server reports, as ReturnData JSON. */
var ThirdpartySDK.IM.Companion.onReceiveMessageBlockListener: ((String) -> Unit)?
    get() = messageBlockListener
    set(value) {
        messageBlockListener = value
    }

/** Gets the outcome of looking up and deleting a blocked message, as ReturnData JSON. */
var ThirdpartySDK.IM.Companion.onReceiveDeleteMessageBlockListener: ((String) -> Unit)?
    get() = deleteMessageBlockListener
    set(value) {
        deleteMessageBlockListener = value
    }

/** The game names a conversation type by its number ("1" private, "3" group...) or by its name. */
fun ThirdpartySDK.IM.Companion.getConversationType(conversationType: String): Conversation.ConversationType =
    conversationType.toIntOrNull()?.let { Conversation.ConversationType.setValue(it) }
        ?: Conversation.ConversationType.valueOf(conversationType.uppercase())

/**
 * Fetches up to 20 messages sent before timestamp from the server, which files them into the local
 * store, and hands over how many arrived (-1 when the fetch failed).
 */
fun ThirdpartySDK.IM.Companion.getRemoteHistoryMessages(
    conversationType: String,
    targetId: String,
    timestamp: Long,
    result: (Int) -> Unit
) {
    RongCoreClient.getInstance().getRemoteHistoryMessages(
        getConversationType(conversationType),
        targetId,
        timestamp,
        20,
        object : IRongCoreCallback.ResultCallback<List<Message>>() {
            override fun onSuccess(messages: List<Message>?) {
                "获取远端会话消息".upSuccessLog("${messages?.size}")
                result.invoke(messages?.size ?: 0)
            }

            override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
                result.invoke(-1)
            }
        })
}
