/*
 * Receives Meizu push SDK callbacks and passes each one unchanged to a JPush Meizu plugin
 * receiver. Only the register-status callback does more: after forwarding, it reads the push id
 * from the status and, when that id is non-empty, stores it as a MEIZU RongPushBean in the
 * application companion for the Rong push layer. The other callbacks keep no state of their own.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.service.PluginMeizuPlatformsReceiver;

import com.blankj.utilcode.util.LogUtils;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import io.welvonix.music.appliation.MyApplication;
import io.rong.push.PushType;

public class MyMZPushReceiver extends MzPushMessageReceiver {

    /**
     * One plugin receiver per receiver object, created with the object; every override delegates
     * to it.
     */
    final PluginMeizuPlatformsReceiver receiver = new PluginMeizuPlatformsReceiver();

    @Override
    public void onReceive(Context context, Intent intent) {
        receiver.onReceive(context, intent);
    }

    @Override
    public void onRegister(Context context, String pushId) {
        receiver.onRegister(context, pushId);
    }

    @Override
    public void onMessage(Context context, String message) {
        receiver.onMessage(context, message);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        receiver.onNotificationArrived(context, message);
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {
        receiver.onNotificationClicked(context, message);
    }




    @Override
    public void onUnRegister(Context context, boolean isSuccess) {
        receiver.onUnRegister(context, isSuccess);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        receiver.onPushStatus(context, pushSwitchStatus);
    }
    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // Forwarding happens before the null check, so the plugin gets the status even when it is
        // null.
        receiver.onRegisterStatus(context,status);
      // A null status, or a status whose push id is null or empty, leaves the application's stored
      // bean untouched.
      if(status!=null){
          final String pushId = status.getPushId();
          if(!TextUtils.isEmpty(pushId)){

              // The bean pairs the MEIZU vendor type with the push id, which the Rong push layer
              // reads as its token.
              RongPushBean bean = new RongPushBean();
              bean.pushType = PushType.MEIZU;
              bean.token = pushId;
              // The Huawei, Xiaomi and Vivo receivers use the same setter, each with its own
              // vendor type.
              MyApplication.Companion.setRongBean(bean);
              LogUtils.d("RongLog-Push onReceiveRegisterResult 34 "+ MyApplication.Companion.getRongBean());

          }
      }
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        receiver.onUnRegisterStatus(context,status);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        receiver.onSubTagsStatus(context, status);

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        receiver.onSubAliasStatus(context,status);
    }

    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        receiver.onUpdateNotificationBuilder(builder);
    }

    /**
     * Ignores its argument and always returns the same fixed string.
     */
    public String MyMZPushReceiverisannotate(Object o) {
        return "filenameannotate";
    }

}
