/*
 * Stand-in for Huawei HMS push's HmsMessageService. HMS delivers by starting the service: extra
 * "message_type" is "new_token" (extra "device_token"), "received_message" (the extras are the
 * message), "sent_message" / "send_error" (extra "message_id"), or "delete_message".
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String id = intent.getStringExtra("message_id");
            switch (String.valueOf(intent.getStringExtra("message_type"))) {
                case "new_token":
                    onNewToken(intent.getStringExtra("device_token"));
                    break;
                case "received_message":
                    onMessageReceived(new RemoteMessage(intent.getExtras()));
                    break;
                case "sent_message":
                    onMessageSent(id);
                    break;
                case "send_error":
                    onSendError(id, new Exception(intent.getStringExtra("error")));
                    break;
                case "delete_message":
                    onDeletedMessages();
                    break;
                default:
                    break;
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onDeletedMessages() {
    }
}
