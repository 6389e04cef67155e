/* Stand-in for JPush's Xiaomi plugin receiver (JPush's own handling of Xiaomi events; nothing to do here). */
package cn.jpush.android.service;

import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * Overrides nothing; JPush's version hands Xiaomi events on to JPush.
 */
public class PluginXiaomiPlatformsReceiver extends PushMessageReceiver {
}
