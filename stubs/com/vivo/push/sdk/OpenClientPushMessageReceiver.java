/*
 * Stand-in for the Vivo push SDK's receiver base. The Vivo service delivers by broadcast: extra
 * "type" is "regId" (extra "regId"), "click" or "transmission" (extra "message", the message).
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = String.valueOf(intent.getStringExtra("type"));
        switch (type) {
            case "regId":
                onReceiveRegId(context, intent.getStringExtra("regId"));
                break;
            case "click":
                onNotificationMessageClicked(context, (UPSNotificationMessage) intent.getSerializableExtra("message"));
                break;
            case "transmission":
                onTransmissionMessage(context, (UnvarnishedMessage) intent.getSerializableExtra("message"));
                break;
            default:
                break;
        }
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }
}
