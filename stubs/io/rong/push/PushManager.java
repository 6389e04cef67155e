/*
 * Stand-in for RongCloud push's PushManager: vendor receivers report tokens, arrivals, clicks and
 * errors here, and they reach the app's PushEventListener as the SDK delivers them (a token as the
 * "request_token" state; there is no Rong server here to send it to).
 */
package io.rong.push;

import android.content.Context;
import android.content.Intent;

import io.rong.push.notification.PushNotificationMessage;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void onReceiveToken(Context context, PushType pushType, String token) {
        PushEventListener listener = RongPushClient.getPushEventListener();
        if (listener != null) listener.onThirdPartyPushState(pushType, "request_token", 0);
    }

    public void onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message) {
        PushEventListener listener = RongPushClient.getPushEventListener();
        if (listener != null && message != null && !listener.preNotificationMessageArrived(context, pushType, message)) {
            listener.afterNotificationMessageArrived(context, pushType, message);
        }
    }

    /** A click on a Rong notification; one that is not Rong's (null message) is not reported. */
    public void onNotificationMessageClicked(Context context, Intent intent, PushType pushType, PushNotificationMessage message) {
        PushEventListener listener = RongPushClient.getPushEventListener();
        // The listener's answer is ignored here, while in the SDK a false answer lets it open its
        // default page for the notification.
        if (listener != null && message != null) listener.onNotificationMessageClicked(context, pushType, message);
    }

    public void onErrorResponse(Context context, PushType pushType, String action, long resultCode) {
        PushEventListener listener = RongPushClient.getPushEventListener();
        if (listener != null) listener.onThirdPartyPushState(pushType, action, resultCode);
    }
}
