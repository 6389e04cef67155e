/*
 * Holds a JPush Meizu plugin receiver field and a method that constructs a JPush Oppo plugin
 * service and discards it; no push callbacks are handled here.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;
import cn.jpush.android.service.PluginOppoPushService;

public class MyOppoPushMessageReceiver  {
    final PluginMeizuPlatformsReceiver receiver = new PluginMeizuPlatformsReceiver();

   public void aa() {
        new PluginOppoPushService();
   }

    public String MyOppoPushMessageReceiverisannotate(Object o) {
        return "filenameannotate";
    }
}
