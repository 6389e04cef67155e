/*
 * Passes messages blocked by RongCloud on to two callbacks held on the IM companion. On each block
 * event it logs the details and sends them as success JSON through onReceiveMessageBlockListener.
 * It then looks up the blocked message by its UID and deletes it. The outcome, or any failure in
 * the lookup or the delete, goes out through onReceiveDeleteMessageBlockListener. The lookup and
 * the delete are nested async callbacks, so deletion starts only after the lookup returns a
 * non-null message.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import android.util.Log
import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.IRongCoreListener
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.BlockedMessageInfo
import io.rong.imlib.model.Message

class SetMessageBlockListener(
    val imCompanion: ThirdpartySDK.IM.Companion
) : IRongCoreListener.MessageBlockListener {

    override fun onMessageBlock(info: BlockedMessageInfo?) {
        // 收到消息拦截消息。
        Log.d("MessageBridge", "融云收到消息拦截消息---->${info}")
        Log.d(
            "MessageBridge",
            "融云收到消息拦截消息1031---->" +
                    "${info?.conversationType} " +
                    "${info?.targetId} " +
                    "${info?.blockMsgUId}${info?.type}${info?.extra}"
        )
        // The block report is sent only when a listener is registered; nothing is kept for a
        // listener registered later.
        imCompanion.onReceiveMessageBlockListener?.let {
            it.invoke(
                ReturnData.returnSuccessJson(info!!)
            )
        }

        //内容审核,消息删除
        RongIMClient.getInstance()
            .getMessageByUid(
                info?.blockMsgUId.toString(),
                object : RongIMClient.ResultCallback<Message>() {
                    // A lookup error whose code is null is dropped, and the delete listener hears
                    // nothing about it.
                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                        if (errorCode != null) {
                            imCompanion.onReceiveDeleteMessageBlockListener?.let {
                                it.invoke(
                                    ReturnData.returnFailJson(
                                        errorCode.value,
                                        errorCode.message + ",getMessageByUid"
                                    )
                                )
                            }
                        }
                    }

                    override fun onSuccess(message: Message?) {
                        // A lookup that succeeds but finds no message counts as a failure with
                        // code -1, and no deletion is tried.
                        if (message == null) {
                            imCompanion.onReceiveDeleteMessageBlockListener?.let {
                                it.invoke(
                                    ReturnData.returnFailJson(
                                        -1,
                                        "Message=null,getMessageByUid", false
                                    )
                                )
                            }
                            return
                        }
                        // deleteMessages takes an array of message ids, so the one found id is
                        // wrapped in an array with a single element.
                        val messageIds = intArrayOf(message.messageId)

                        RongIMClient.getInstance()
                            .deleteMessages(
                                messageIds, object : RongIMClient.ResultCallback<Boolean>() {
                                    // The success report carries the looked-up message, not the
                                    // Boolean result, so it is sent even when result is false or
                                    // null.
                                    override fun onSuccess(result: Boolean?) {
                                        imCompanion.onReceiveDeleteMessageBlockListener?.let {
                                            it.invoke(
                                                ReturnData.returnSuccessJson(message)
                                            )
                                        }
                                    }

                                    // The ",deleteMessages" suffix tells this failure apart from
                                    // the ",getMessageByUid" lookup failure above.
                                    override fun onError(errorCode: RongIMClient.ErrorCode?) {
                                        if (errorCode != null) {
                                            imCompanion.onReceiveDeleteMessageBlockListener?.let {
                                                it.invoke(
                                                    ReturnData.returnFailJson(
                                                        errorCode.value,
                                                        errorCode.message + ",deleteMessages"
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            )
                    }
                }
            )
    }
}
