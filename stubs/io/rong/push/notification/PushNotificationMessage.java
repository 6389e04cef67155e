/* Stand-in for RongCloud push's PushNotificationMessage: a Rong notification (id, text, app data). */
package io.rong.push.notification;

public class PushNotificationMessage {
    private String pushId;
    private String pushContent;
    private String pushData;

    /**
     * Unlike the SDK class, the id and content here have no getters.
     */
    public void setPushId(String pushId) { this.pushId = pushId; }

    public void setPushContent(String pushContent) { this.pushContent = pushContent; }

    public String getPushData() { return pushData; }

    public void setPushData(String pushData) { this.pushData = pushData; }

    @Override
    public String toString() {
        return "PushNotificationMessage{" + pushId + ", " + pushContent + ", " + pushData + "}";
    }
}
