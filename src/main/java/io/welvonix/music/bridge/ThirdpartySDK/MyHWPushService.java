/*
 * Forwards each Huawei HMS push callback, unchanged, to a JPush Huawei plugin service instance.
 * When a new token arrives and is non-empty, it also wraps the token in a RongPushBean tagged
 * HUAWEI and hands it to the application companion for the Rong push layer. Apart from that token,
 * no state is kept.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import android.text.TextUtils;

import cn.jpush.android.service.PluginHuaweiPlatformsService;

import com.blankj.utilcode.util.LogUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import io.welvonix.music.appliation.MyApplication;
import io.rong.push.PushType;

public class MyHWPushService extends HmsMessageService {
    /**
     * One plugin instance per service object; every override calls it first, so JPush sees each
     * event before any app-level handling.
     */
    final PluginHuaweiPlatformsService service = new PluginHuaweiPlatformsService();

    @Override
    public void onNewToken(String token) {
        service.onNewToken(token);
        // A null or empty token is still forwarded to the plugin but skips the bean, so nothing
        // new is handed to the application.
        if(!TextUtils.isEmpty(token)) {
            RongPushBean bean = new RongPushBean();
            bean.pushType = PushType.HUAWEI;
            bean.token = token;
            // The Meizu, Xiaomi and Vivo receivers call the same setter with their own vendor
            // type.
            MyApplication.Companion.setRongBean(bean);
            LogUtils.d("RongLog-Push onNewToken 34 "+MyApplication.Companion.getRongBean());

        }
    }



    @Override
    public void onMessageReceived(RemoteMessage message) {
        service.onMessageReceived(message);
        LogUtils.d("RongLog-Push   onMessageReceived 33 "+message);
    }

    @Override
    public void onMessageSent(String s) {
        service.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        service.onSendError(s, e);
    }

    @Override
    public void onDeletedMessages() {
        service.onDeletedMessages();
    }

    /**
     * Ignores its argument and always returns the same fixed string.
     */
    public String MyHWPushServiceisannotate(Object o) {
        return "filenameannotate";
    }
}
