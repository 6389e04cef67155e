/*
 * Logs a successful operation through upSuccessLog with an empty detail; failures are ignored.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.rong.imlib.RongIMClient

class ReadReceiptOperationCallback:
    RongIMClient.OperationCallback() {
    override fun onSuccess() {
        "发送消息执回".upSuccessLog("")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {

    }
}
