/* Stand-in for JPush's Oppo plugin service (only constructed by the app). */
package cn.jpush.android.service;

/**
 * A plain object here; JPush's class is an Android service.
 */
public class PluginOppoPushService {
}
