/*
 * Second step of blocked-message handling, run on the IM client's answer to a UID lookup; it
 * reaches the listeners through outer.imCompanion.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * The UID lookup of a blocked message: a found message is deleted locally and MessageDeleteCallback
 * reports the outcome; a missing one or a failed lookup goes straight to the delete listener.
 */
class MessageBlockListenerCallback(
    val outer: SetMessageBlockListener
) : RongIMClient.ResultCallback<Message>() {
    override fun onSuccess(message: Message?) {
        if (message == null) {
            // The ?.invoke skips the report when no delete listener is registered.
            outer.imCompanion.onReceiveDeleteMessageBlockListener?.invoke(
                ReturnData.returnFailJson(-1, "Message=null,getMessageByUid", false)
            )
            return
        }
        // Deletion uses the local messageId of the found message; this callback is passed on so
        // the delete step reaches the same listener.
        RongIMClient.getInstance().deleteMessages(intArrayOf(message.messageId), MessageDeleteCallback(this))
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        // A null error code reports nothing at all.
        errorCode?.run {
            outer.imCompanion.onReceiveDeleteMessageBlockListener?.invoke(
                ReturnData.returnFailJson(value, "$message,getMessageByUid", false)
            )
        }
    }
}
