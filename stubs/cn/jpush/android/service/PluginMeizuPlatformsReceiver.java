/* Stand-in for JPush's Meizu plugin receiver (JPush's own handling of Meizu events; nothing to do here). */
package cn.jpush.android.service;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;

/**
 * Overrides nothing; JPush's version hands Meizu events on to JPush.
 */
public class PluginMeizuPlatformsReceiver extends MzPushMessageReceiver {
}
