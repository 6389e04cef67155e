/* Stand-in for JPush's NotificationMessage: a notification handed to the receiver's callbacks (no field is read here). */
package cn.jpush.android.api;

/**
 * No fields here; JPush's NotificationMessage carries the notification's title and content.
 */
public class NotificationMessage {
}
