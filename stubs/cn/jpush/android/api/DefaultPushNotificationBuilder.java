/* Stand-in for JPush's default notification builder. */
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {
}
