/*
 * Extends Rong's Vivo push receiver, so each overridden callback first runs Rong's handling
 * through super and then a JPush Vivo plugin receiver. A non-empty registration id is also stored
 * as a VIVO RongPushBean in the application companion for the Rong push layer.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.service.PluginVivoMessageReceiver;

import com.blankj.utilcode.util.LogUtils;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import io.welvonix.music.appliation.MyApplication;
import io.rong.push.PushType;
import io.rong.push.platform.vivo.VivoPushMessageReceiver;

public class MyVivoPushMessageReceiver extends VivoPushMessageReceiver {
    final PluginVivoMessageReceiver receiver = new PluginVivoMessageReceiver();


    @Override
    public void onReceiveRegId(Context context, String s) {
        // Super runs first, so Rong processes the registration id before JPush sees it and before
        // the bean is stored.
        super.onReceiveRegId(context, s);
        receiver.onReceiveRegId(context, s);
        // A null or empty id skips the bean, although both handlers above have already received
        // it.
        if(!TextUtils.isEmpty(s)) {
            RongPushBean bean = new RongPushBean();
            bean.pushType = PushType.VIVO;
            bean.token = s;
            MyApplication.Companion.setRongBean(bean);
            LogUtils.d("RongLog-Push onReceiveRegisterResult 32 " + s + " ");
        }
    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        // Same order as registration: Rong's handling, then the plugin, for both pass-through
        // messages and notification clicks.
        super.onTransmissionMessage(context, unvarnishedMessage);
        receiver.onTransmissionMessage(context, unvarnishedMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage ups) {
        super.onNotificationMessageClicked(context, ups);
        receiver.onNotificationMessageClicked(context, ups);
    }

    /**
     * Ignores its argument and always returns the same fixed string.
     */
    public String MyVivoPushMessageReceiverisannotate(Object o) {
        return "filenameannotate";
    }
}
