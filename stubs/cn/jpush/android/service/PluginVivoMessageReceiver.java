/* Stand-in for JPush's Vivo plugin receiver (JPush's own handling of Vivo events; nothing to do here). */
package cn.jpush.android.service;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

/**
 * Overrides nothing; JPush's version hands Vivo events on to JPush.
 */
public class PluginVivoMessageReceiver extends OpenClientPushMessageReceiver {
}
