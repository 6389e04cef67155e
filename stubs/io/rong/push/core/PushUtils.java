/*
 * Stand-in for RongCloud push's PushUtils: turns a vendor payload into a Rong notification. A Rong
 * payload is JSON holding "rc" ({"id": push id, ...}), "content" and "appData"; anything else is
 * not Rong's and gives null.
 */
package io.rong.push.core;

import io.rong.push.notification.PushNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtils {
    public static PushNotificationMessage transformToPushMessage(String content) {
        if (content == null) return null;
        try {
            JSONObject json = new JSONObject(content);
            JSONObject rc = json.optJSONObject("rc");
            if (rc == null) return null;
            PushNotificationMessage message = new PushNotificationMessage();
            // Only the push id, content and appData are read here, while the SDK's parser also
            // fills fields such as the conversation type and target id.
            message.setPushId(rc.optString("id"));
            message.setPushContent(json.optString("content"));
            message.setPushData(json.optString("appData"));
            return message;
        } catch (JSONException e) {
            return null;
        }
    }
}
