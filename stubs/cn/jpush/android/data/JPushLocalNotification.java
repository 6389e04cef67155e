/* Stand-in for JPush's local notification: what to show and when (milliseconds since the epoch). */
package cn.jpush.android.data;

import java.util.Calendar;
import java.util.Date;

public class JPushLocalNotification {
    private long builderId;
    private long notificationId;
    private long broadcastTime;
    private String title;
    private String content;
    private String extras;

    public void setBuilderId(long builderId) { this.builderId = builderId; }

    public void setNotificationId(long notificationId) { this.notificationId = notificationId; }

    public long getNotificationId() { return notificationId; }

    public void setTitle(String title) { this.title = title; }

    public void setContent(String content) { this.content = content; }

    public void setExtras(String extras) { this.extras = extras; }

    public void setBroadcastTime(long broadcastTime) { this.broadcastTime = broadcastTime; }

    public void setBroadcastTime(Date date) { this.broadcastTime = date.getTime(); }

    public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, second);
        this.broadcastTime = calendar.getTimeInMillis();
    }

    @Override
    public String toString() {
        return "JPushLocalNotification{" + notificationId + ", " + builderId + ", " + title + ", " + content + ", "
                + extras + ", " + broadcastTime + "}";
    }
}
