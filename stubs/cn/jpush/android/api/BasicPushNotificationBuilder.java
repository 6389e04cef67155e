/* Stand-in for JPush's basic notification builder. */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {
    public BasicPushNotificationBuilder(Context context) {
    }
}
