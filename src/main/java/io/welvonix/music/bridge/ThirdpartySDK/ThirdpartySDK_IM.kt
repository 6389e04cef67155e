/*
 * Wraps the IM client for the game as extension functions on ThirdpartySDK.IM's companion.
 * Conversation types arrive as strings and go through getConversationType before each client call.
 * History is read in pages of 20, and the page handling is passed to callback objects. The two
 * listener slots below are filled by setMessageBlockListener and read by the blocked-message
 * callbacks, so it must be called before blocks can be reported.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.RongCoreClient
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.welvonix.music.utils.rongCloud.InviteJoinGroupMessage
import io.welvonix.music.utils.rongCloud.ShareGameRoomMessage
import io.welvonix.music.utils.rongCloud.ShareUserCardMessage
import io.welvonix.music.utils.rongCloud.SystemManagerMessage

/**
 * One pair per process: a later setMessageBlockListener replaces the earlier listeners.
 */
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
                // A null list counts as 0, so 0 can also mean there are no older messages.
                result.invoke(messages?.size ?: 0)
            }

            override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
                // The error code is dropped; the caller sees only -1.
                result.invoke(-1)
            }
        })
}

/** The IM's start: the connection status listener and the custom messages the client decodes. */
fun ThirdpartySDK.IM.Companion.initIM() {
    // The status handler is a shared object, so calling initIM again sets the same handler.
    RongIMClient.setConnectionStatusListener(ConnectionStatusHandler)
    RongIMClient.registerMessageType(
        listOf<Class<out MessageContent>>(
            ShareUserCardMessage::class.java,
            InviteJoinGroupMessage::class.java,
            ShareGameRoomMessage::class.java,
            SystemManagerMessage::class.java
        )
    )
}

/** History by time: the local page before timestamp (now when 0), filled from the server when short. */
fun ThirdpartySDK.IM.Companion.getHistoryMessages(
    isUser: Boolean,
    conversationType: String,
    targetId: String,
    timestamp: Long,
    result: (String) -> Unit
) {
    // The arguments after timestamp ask for 20 messages before it and 0 after it; the callback is
    // given isUser, timestamp and the ids along with result.
    RongCoreClient.getInstance().getHistoryMessages(
        getConversationType(conversationType),
        targetId,
        timestamp,
        20,
        0,
        UserRemoteHistoryCallback(this, isUser, timestamp, conversationType, targetId, result)
    )
}

/**
 * History older than lastMessageId; when the local page is short, the server's messages sent before
 * timestamp (the sent time of lastMessageId's message) fill it.
 */
fun ThirdpartySDK.IM.Companion.getHistoryMessagesById(
    conversationType: String,
    targetId: String,
    lastMessageId: Int,
    timestamp: Long,
    result: (String) -> Unit
) {
    // This overload pages by message id, asking for 20 older than lastMessageId; timestamp reaches
    // only the callback.
    RongCoreClient.getInstance().getHistoryMessages(
        getConversationType(conversationType),
        targetId,
        lastMessageId,
        20,
        HistoryMessagesCallback(this, conversationType, targetId, timestamp, lastMessageId, result)
    )
}

/** Registers the blocked-message listener; the block and the deletion go to the two results. */
fun ThirdpartySDK.IM.Companion.setMessageBlockListener(onBlock: (String) -> Unit, onDelete: (String) -> Unit) {
    // Both slots are set before the client listener is registered, so a block reported at once
    // already finds them.
    onReceiveMessageBlockListener = onBlock
    onReceiveDeleteMessageBlockListener = onDelete
    // this is the IM companion, which SetMessageBlockListener keeps as imCompanion for the later
    // lookup steps.
    RongCoreClient.getInstance().setMessageBlockListener(SetMessageBlockListener(this))
}

/** 开启接收推送 */
fun ThirdpartySDK.IM.Companion.openReceivePush() {
    // The outcome reaches only ReceivePushOperationCallback, so the caller gets nothing back, as
    // with openShowPush.
    RongIMClient.getInstance().setPushReceiveStatus(true, ReceivePushOperationCallback())
}

/** 开启显示推送 */
fun ThirdpartySDK.IM.Companion.openShowPush() {
    RongIMClient.getInstance().setPushContentShowStatus(true, ShowPushOperationCallback())
}

/** 发送消息执回: the conversation is read up to timestamp. */
fun ThirdpartySDK.IM.Companion.sendReadReceipt(conversationType: String, targetId: String, timestamp: Long) {
    // The type goes through getConversationType: digits use setValue, and other text must match an
    // enum name after uppercasing, so "group" gives GROUP and an unknown name throws before any
    // receipt is sent.
    RongIMClient.getInstance().sendReadReceiptMessage(
        getConversationType(conversationType),
        targetId,
        timestamp,
        ReadReceiptOperationCallback()
    )
}
