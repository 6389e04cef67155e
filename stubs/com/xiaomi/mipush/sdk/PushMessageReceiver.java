/*
 * Stand-in for the Xiaomi push SDK's receiver base. The Xiaomi service delivers by broadcast: extra
 * "type" is "passThrough", "clicked", "arrived" (extra "message", a MiPushMessage), "register" or
 * "command" (extra "message", a MiPushCommandMessage).
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra("message");
        switch (String.valueOf(intent.getStringExtra("type"))) {
            case "passThrough":
                onReceivePassThroughMessage(context, (MiPushMessage) message);
                break;
            case "clicked":
                onNotificationMessageClicked(context, (MiPushMessage) message);
                break;
            case "arrived":
                onNotificationMessageArrived(context, (MiPushMessage) message);
                break;
            case "register":
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
                break;
            case "command":
                onCommandResult(context, (MiPushCommandMessage) message);
                break;
            default:
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
