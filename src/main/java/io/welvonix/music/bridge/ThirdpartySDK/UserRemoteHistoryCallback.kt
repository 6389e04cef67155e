/*
 * Handles a local history query like HistoryMessagesCallback, but also carries an isUser flag that
 * is only written to the debug log. Fewer than 20 messages leads to getRemoteHistoryMessages with
 * a UserRemoteHistoryFallback holding this callback and the local list. With 20 or more, the list
 * goes to result as success JSON.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import com.blankj.utilcode.util.LogUtils

import io.welvonix.music.utils.network.ReturnData
import io.welvonix.music.utils.network.returnFailJson
import io.welvonix.music.utils.network.returnSuccessJson
import io.rong.imlib.IRongCoreCallback
import io.rong.imlib.IRongCoreEnum
import io.rong.imlib.model.Message

class UserRemoteHistoryCallback(
    val imCompanion: ThirdpartySDK.IM.Companion,
    private val isUser: Boolean,
    val timestamp: Long,
    val conversationType: String,
    val targetId: String,
    val result: (String) -> Unit
) : IRongCoreCallback.ResultCallback<List<Message>>() {

    override fun onSuccess(messages: List<Message>?) {
        "获取会话消息(获取本地消息) 772".upSuccessLog(messages.toString())
        // messages!! throws on a null list before either branch is chosen.
        LogUtils.d("融云日志 655"+messages!!.size+"  "+isUser)
        // For example, 12 local messages trigger the remote check with the stored timestamp, while
        // 25 are returned at once.
        if (messages.size < 20) {
            LogUtils.d("融云日志 663 "+timestamp+"  ")
            ThirdpartySDK.IM.getRemoteHistoryMessages(
                conversationType,
                targetId,
                timestamp,
                UserRemoteHistoryFallback(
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
     * A null error code leaves result uncalled.
     */
    override fun onError(errorCode: IRongCoreEnum.CoreErrorCode?) {
        errorCode?.run {
            result.invoke(ReturnData.returnFailJson(value, message))
        }
    }
}
