/* Stand-in for JPush's CustomMessage: a custom (pass-through) message handed to the receiver (no field is read here). */
package cn.jpush.android.api;

/**
 * Has none of JPush's CustomMessage fields, such as message, title and extra.
 */
public class CustomMessage {
}
