/* Stand-in for JPush's local notification (what to show and when); the JPushInterface stand-in accepts it with no effect. */
package cn.jpush.android.data;

import java.util.Date;

public class JPushLocalNotification {
    /**
     * Each setter here ignores its argument; JPush's class keeps the value.
     */
    public void setBuilderId(long builderId) {}

    public void setNotificationId(long notificationId) {}

    public void setTitle(String title) {}

    public void setContent(String content) {}

    public void setExtras(String extras) {}

    public void setBroadcastTime(long broadcastTime) {}

    public void setBroadcastTime(Date date) {}

    public void setBroadcastTime(int year, int month, int day, int hour, int minute, int second) {}
}
