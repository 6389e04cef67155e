/*
 * Stand-in for JPush's JPushMessageReceiver. The JPushInterface stand-in answers by broadcast to the
 * receiver the manifest declares for ACTION: extra "what" names the event, extra "payload" holds it.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object payload = intent.getSerializableExtra("payload");
        // Only these five events reach a callback here, so onMessage, the notification callbacks
        // and onCommandResult are never called; JPush calls each as its event arrives.
        switch (String.valueOf(intent.getStringExtra("what"))) {
            case "register":
                onRegister(context, (String) payload);
                break;
            case "connected":
                onConnected(context, (Boolean) payload);
                break;
            case "alias":
                onAliasOperatorResult(context, (JPushMessage) payload);
                break;
            case "tags":
                onTagOperatorResult(context, (JPushMessage) payload);
                break;
            case "checkTag":
                onCheckTagOperatorResult(context, (JPushMessage) payload);
                break;
            default:
                break;
        }
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
