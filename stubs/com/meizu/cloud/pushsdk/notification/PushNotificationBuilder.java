/* Stand-in for the Meizu push SDK's notification builder (passed to the receiver to adjust). */
package com.meizu.cloud.pushsdk.notification;

public class PushNotificationBuilder {
}
