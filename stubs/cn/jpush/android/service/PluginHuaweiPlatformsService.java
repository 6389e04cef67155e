/* Stand-in for JPush's Huawei plugin service (JPush's own handling of HMS events; nothing to do here). */
package cn.jpush.android.service;

import com.huawei.hms.push.HmsMessageService;

/**
 * Overrides nothing; JPush's version hands HMS events on to JPush.
 */
public class PluginHuaweiPlatformsService extends HmsMessageService {
}
