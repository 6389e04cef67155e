/*
 * Receives Xiaomi push callbacks, combining Rong push handling with forwarding to a JPush Xiaomi
 * plugin receiver. For notification arrivals and clicks, the message content is converted to a
 * Rong PushNotificationMessage and reported to Rong's PushManager before the plugin is called. For
 * registration results, the token comes from the first command argument. On success it is stored
 * as a XIAOMI RongPushBean in the application companion; on failure the result code goes to
 * PushManager as a "request_token" error. Other callbacks only forward.
 */
package io.welvonix.music.bridge.ThirdpartySDK;

import android.content.Context;

import cn.jpush.android.service.PluginXiaomiPlatformsReceiver;

import com.blankj.utilcode.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import io.welvonix.music.appliation.MyApplication;
import io.rong.push.PushManager;
import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.core.PushUtils;
import io.rong.push.notification.PushNotificationMessage;

import java.util.List;

public class MyMiPushMessageReceiver extends PushMessageReceiver {
    final PluginXiaomiPlatformsReceiver receiver = new PluginXiaomiPlatformsReceiver();

    @Override
    public void onReceivePassThroughMessage(final Context context, final MiPushMessage miPushMessage) {
        receiver.onReceivePassThroughMessage(context, miPushMessage);


    }

    @Override
    public void onNotificationMessageClicked(final Context context, final MiPushMessage miPushMessage) {

        // The Rong message is built from the Xiaomi message's content string; PushManager hears of
        // the click first, with null as its second argument.
        PushNotificationMessage msg = PushUtils.transformToPushMessage(miPushMessage.getContent());
        PushManager.getInstance().onNotificationMessageClicked(context, null, PushType.XIAOMI, msg);
        receiver.onNotificationMessageClicked(context, miPushMessage);

    }

    @Override
    public void onNotificationMessageArrived(final Context context, final MiPushMessage miPushMessage) {

        PushNotificationMessage msg = PushUtils.transformToPushMessage(miPushMessage.getContent());
        // Rong is told of the arrival only when the content converts to a non-null message; the
        // plugin receiver is called either way.
        if (msg != null) PushManager.getInstance().onNotificationMessageArrived(context, PushType.XIAOMI, msg);
        receiver.onNotificationMessageArrived(context, miPushMessage);

    }

    @Override
    public void onReceiveRegisterResult(final Context context, final MiPushCommandMessage miPushCommandMessage) {

        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        String token = null;
        // The token is the first command argument. For example, arguments ["abc"] give token
        // "abc", while a null or empty list leaves the token null.
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        if (arguments != null && arguments.size() > 1) {
            String alias = arguments.get(1);
        }
        LogUtils.d("RongLog-Push onReceiveRegisterResult 27 "+miPushCommandMessage.getResultCode()+"  "+miPushCommandMessage.getCommand()+" "+miPushCommandMessage.getReason()+" "+token);

        // Only the "register" command gets Rong handling here; any other command goes straight to
        // plugin forwarding.
        if ("register".equals(command)) {
            // a result code of 0 means the registration succeeded
            if (miPushCommandMessage.getResultCode() == 0L) {


                RongPushBean bean = new RongPushBean();
                bean.pushType = PushType.XIAOMI;
                // The token is stored as is, so it is null when the result carried no arguments.
                bean.token = token;
                MyApplication.Companion.setRongBean(bean);
                LogUtils.d("RongLog-Push onReceiveRegisterResult 34 "+ MyApplication.Companion.getRongBean());
                LogUtils.i("RongLog-Push   onReceiveRegisterResult 83 "+token);

            } else {
                // A non-zero result code is passed to Rong unchanged as a "request_token" error
                // for the XIAOMI vendor.
                PushManager.getInstance().onErrorResponse(
                        context,
                        PushType.XIAOMI,
                        "request_token",
                        miPushCommandMessage.getResultCode()
                );
            }
        }
        // The plugin receives every register result, whatever the command or outcome, after the
        // Rong handling above.
        receiver.onReceiveRegisterResult(context, miPushCommandMessage);
    }

    @Override
    public void onCommandResult(final Context context, final MiPushCommandMessage commandMessage) {

        receiver.onCommandResult(context, commandMessage);

    }

    /**
     * Returns true when Rong's push client has an event listener set; none of the callbacks here
     * consult it.
     */
    public boolean isRongPush() {
        return RongPushClient.getPushEventListener() != null;
    }

    /**
     * Ignores its argument and always returns the same fixed string.
     */
    public String MyMiPushMessageReceiverisannotate(Object o) {
        return "filenameannotate";
    }
}
