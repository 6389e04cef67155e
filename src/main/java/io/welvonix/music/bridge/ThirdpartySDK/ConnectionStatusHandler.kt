/*
 * Logs two connection statuses from the RongIM client through upSuccessLog with an empty detail:
 * being kicked offline by another client and the user being blocked; other statuses are not
 * logged.
 */
package io.welvonix.music.bridge.ThirdpartySDK

import io.rong.imlib.RongIMClient

object ConnectionStatusHandler : RongIMClient.ConnectionStatusListener {

    override fun onChanged(status: RongIMClient.ConnectionStatusListener.ConnectionStatus?) {
        // The when matches the nullable status by equality, so a null status falls to the else
        // branch and nothing happens.
        when (status) {
            RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT -> {
                "其它手机端登录".upSuccessLog("")
            }

            RongIMClient.ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED -> {
                "封禁".upSuccessLog("")
            }

            RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> {
                "${status}".apply {
                    status.message
                    status.value

                }
            }

            else -> Unit

        }
    }

}
