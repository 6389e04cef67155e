/*
 * Receives push-service events from the JPush SDK, logs each one, and forwards most of them to an
 * optional listener held in a static field. Callers register listeners through the instance
 * setters, which write those static fields. A listener set through any instance is therefore seen
 * by whichever receiver instance the platform creates for each event. Failed alias, tag and
 * command results are passed to CPush.upErrorCrashLog for upload, and onCommandResult also turns
 * one command's result into a registration-ID callback. CPush reads the push-stop listener field
 * directly when it checks whether push is stopped.
 */
package io.welvonix.music.utils.PushUt.JGpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import io.welvonix.music.appliation.MyApplication;
import io.welvonix.music.utils.tool.LogVVUtils;
import io.welvonix.music.utils.tool.TextStrUtils;

public class AyJPushMessageReceiver extends JPushMessageReceiver {

    /**
     * Registration listener, fired both from onRegister and from onCommandResult, so a listener
     * can receive the registration ID more than once.
     */
    public static OnRegcallback mOnRegcallback;
    public interface OnRegcallback {
        void callback_OnRegcallback(String registrationID);
    }

    /**
     * Connection listener; it receives the same flag that onConnected stores in MyApplication.
     */
    public static OnConnCallback mOnConnCallback;
    public interface OnConnCallback {
        void callback_OnConncallback(boolean isConnected);
    }

    /**
     * Alias listener; it is called for failed operations as well as successful ones, so it must
     * read the error code itself.
     */
    public static OnAliasCallback mOnAliasCallback;
    public interface OnAliasCallback {
        void callback_OnAliascallback(JPushMessage jPushMessage);
    }

    public static OnTagsCallback mOnTagsCallback;
    public interface OnTagsCallback {
        void callback_OnTagscallback(JPushMessage jPushMessage);
    }

    public static OnCheckTagsCallback mOnCheckTagsCallback;
    public interface OnCheckTagsCallback {
        void callback_OnCheckTagscallback(JPushMessage jPushMessage);
    }

    /**
     * Custom (non-notification) message listener, called from onMessage with the SDK's message
     * object unchanged.
     */
    public static OnMessageCallback mOnMessageCallback;
    public interface OnMessageCallback {
        void callback_OnMessagecallback(CustomMessage customMessage);
    }

    /**
     * The arrived, opened and un-shown listeners each receive the SDK's NotificationMessage as
     * delivered, with no filtering here.
     */
    public static OnMessageArrivedCallback mOnMessageArrivedCallback;
    public interface OnMessageArrivedCallback {
        void callback_OnMessageArrivedcallback(NotificationMessage notificationMessage);
    }

    public static OnMessageOpenenedCallback mOnMessageOpenenedCallback;
    public interface OnMessageOpenenedCallback {
        void callback_OnMessageOpenenedcallback(NotificationMessage notificationMessage);
    }

    public static OnMessageUnShowCallback mOnMessageUnShowCallback;
    public interface OnMessageUnShowCallback {
        void callback_OnMessageUnShowcallback(NotificationMessage notificationMessage);
    }

    public static OnCommandCallback mOnCommandCallback;
    public interface OnCommandCallback {
        void callback_OnCommandcallback(CmdMessage cmdMessage);
    }

    /**
     * Notification-button listener; it receives the raw Intent from onMultiActionClicked.
     */
    public static OnMultiActionCallback mOnMultiActionCallback;
    public interface OnMultiActionCallback {
        void callback_OnMultiActioncallback(Intent intent);
    }

    public static OnNotiSettingCallback mOnNotiSettingCallback;
    public interface OnNotiSettingCallback {
        void callback_OnNotiSettingcallback(boolean isOn, int source);
    }

    /**
     * Only CPush.isPushStopped fires this listener; no receiver event does.
     */
    public static OnisPushStopCallback mOnisPushStopCallback;
    public interface OnisPushStopCallback {
        void callback_isPushStopcallback(boolean isPushStop);
    }

    /**
     * Each setter overwrites a static field, so there is one listener per kind at a time: a later
     * set replaces the earlier one, and passing null stops delivery for that event.
     */
    public void setOnReg(OnRegcallback callback){mOnRegcallback = callback;}
    public void setOnConn(OnConnCallback callback){mOnConnCallback = callback;}
    public void setOnAlias(OnAliasCallback callback){mOnAliasCallback = callback;}
    public void setOnTags(OnTagsCallback callback){mOnTagsCallback = callback;}
    public void setOnCheckTags(OnCheckTagsCallback callback){mOnCheckTagsCallback = callback;}
    public void setOnMessage(OnMessageCallback callback){mOnMessageCallback = callback;}
    public void setOnMessageArrived(OnMessageArrivedCallback callback){mOnMessageArrivedCallback = callback;}
    public void setOnMessageOpenened(OnMessageOpenenedCallback callback){mOnMessageOpenenedCallback = callback;}
    public void setOnMessageUnShow(OnMessageUnShowCallback callback){mOnMessageUnShowCallback = callback;}
    public void setOnCommand(OnCommandCallback callback){mOnCommandCallback = callback;}
    public void setOnMultiAction(OnMultiActionCallback callback){mOnMultiActionCallback = callback;}
    public void setOnNotiSetting(OnNotiSettingCallback callback){mOnNotiSettingCallback = callback;}
    public void setOnisPushStop(OnisPushStopCallback callback){mOnisPushStopCallback = callback;}


    //注册返回
    @Override
    public void onRegister(Context context, String registrationId) {
        LogVVUtils.getInstance().d("极光推送", "    onRegister" + registrationId.toString());
        // An ID that TextStrUtils.isNotEmpty rejects is logged but not forwarded to the listener.
        if(mOnRegcallback != null && TextStrUtils.isNotEmpty(registrationId) ) {
            mOnRegcallback.callback_OnRegcallback(registrationId);
        }
    }

    //消息推送服务器连接状态的广播。当前连接状态有两种：true为已连接；false为未连接。
    @Override
    public void onConnected(Context context,boolean isConnected){
        LogVVUtils.getInstance().d("极光推送", "    onConnected" + isConnected);
        // The flag is stored in MyApplication before the listener runs, so a listener that reads
        // the application's push state already sees the new value.
        MyApplication.Companion.setPushConn(isConnected);
        if(mOnConnCallback != null){
            mOnConnCallback.callback_OnConncallback(isConnected);
        }
    }
    //设置别名返回  返回错误提升上传
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.d("极光推送","    onAliasOperatorResult"+jPushMessage.toString());
        // Any non-zero code is reported under the name "onAliasOperatorResult", which is the exact
        // string a CPush white or black list must contain to filter it; the listener is called
        // afterwards whether or not the operation failed.
        if (jPushMessage.getErrorCode() != 0) {
            CPush.getInstance().upErrorCrashLog(jPushMessage.getErrorCode(), "onAliasOperatorResult",jPushMessage.toString());
        }
        if(mOnAliasCallback != null){
            mOnAliasCallback.callback_OnAliascallback(jPushMessage);
        }
    }
    //设置/删除标签返回   返回错误提升上传
    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        Log.d("极光推送","    onTagOperatorResult"+jPushMessage.toString());
        // Same rule as the alias result: non-zero codes are uploaded under "onTagOperatorResult"
        // before the tag listener sees the message.
        if (jPushMessage.getErrorCode() != 0) {
            CPush.getInstance().upErrorCrashLog(jPushMessage.getErrorCode(), "onTagOperatorResult",jPushMessage.toString());
        }
        LogVVUtils.getInstance().d("极光推送", "    onTagOperatorResult" + jPushMessage.toString());
        if(mOnTagsCallback != null){
            mOnTagsCallback.callback_OnTagscallback(jPushMessage);
        }

    }

    //查询标签绑定状态返回
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // Unlike alias and tag results, a failed check is not reported to CPush; only the listener
        // sees its error code.
        super.onCheckTagOperatorResult(context, jPushMessage);
        LogVVUtils.getInstance().d("极光推送", "    onCheckTagOperatorResult" + jPushMessage.toString());
        if(mOnCheckTagsCallback != null){
            mOnCheckTagsCallback.callback_OnCheckTagscallback(jPushMessage);
        }
    }

    //接受自定义消息后回调
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogVVUtils.getInstance().d("极光推送", "    onMessage" + customMessage.toString());
        if(mOnMessageCallback != null){
            mOnMessageCallback.callback_OnMessagecallback(customMessage);
        }
    }
    //收到通知时触发
    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        LogVVUtils.getInstance().d("极光推送", "    onNotifyMessageArrived" + notificationMessage.toString());
        if(mOnMessageArrivedCallback != null){
            mOnMessageArrivedCallback.callback_OnMessageArrivedcallback(notificationMessage);
        }
    }
    //用户点击通知后触发
    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogVVUtils.getInstance().d("极光推送", "    onNotifyMessageOpened" + notificationMessage.toString());
        if(mOnMessageOpenenedCallback != null){
            mOnMessageOpenenedCallback.callback_OnMessageOpenenedcallback(notificationMessage);
        }
    }
    //用户删除通知后触发
    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        // Dismissals are only logged; there is no listener kind for them.
        LogVVUtils.getInstance().d("极光推送", "    onNotifyMessageDismiss" + message.toString());
    }
    //通知未展示时触发
    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage message) {
        LogVVUtils.getInstance().d("极光推送", "    onNotifyMessageUnShow" + message.toString());
        if(mOnMessageUnShowCallback != null){
            mOnMessageUnShowCallback.callback_OnMessageUnShowcallback(message);
        }
    }
    //用户点击通知栏按钮后触发
    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogVVUtils.getInstance().d("极光推送", "    onMultiActionClicked" + intent.toString());
        if(mOnMultiActionCallback != null){
            mOnMultiActionCallback.callback_OnMultiActioncallback(intent);
        }
    }
    //命令执行结果回调  错误上传，cmd 2005 时 msg 为注册ID
    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogVVUtils.getInstance().d("极光推送", "    onCommandResult " + cmdMessage.toString() + cmdMessage.cmd);
        // Error codes 0, 2008 and -1 take the delivery path, and any other code takes the failure
        // branch. For example, errorCode 2008 with cmd 2005 delivers msg to the registration
        // listener, while errorCode 0 with cmd 2003 goes to the command listener.
        if(cmdMessage.errorCode == 0 || cmdMessage.errorCode == 2008 || cmdMessage.errorCode == -1){
            // This command is routed to the registration listener instead of the command listener,
            // and only when msg is not empty; otherwise it is dropped.
            if(cmdMessage.cmd == 2005){
                if(mOnRegcallback != null && TextStrUtils.isNotEmpty(cmdMessage.msg)){
                    mOnRegcallback.callback_OnRegcallback(cmdMessage.msg);
                }
            }else {
                if(mOnCommandCallback != null){
                    mOnCommandCallback.callback_OnCommandcallback(cmdMessage);
                }
            }
        }else{
            //2003、2004 只记录日志，不上传
            if(cmdMessage.cmd == 2003 || cmdMessage.cmd == 2004){
                LogVVUtils.getInstance().d("极光推送", "    onCommandResult " + cmdMessage.toString() + cmdMessage.cmd);
            }else {
                // The failure is reported under "onCommandResult " with a trailing space, so a
                // CPush filter entry must include that space to match. The log text joins msg and
                // cmd with no separator: msg "x" and cmd 2001 give "x2001".
                CPush.getInstance().upErrorCrashLog(cmdMessage.errorCode, "onCommandResult ",cmdMessage.msg + cmdMessage.cmd);
            }
        }
    }
    /**
     * Reports the notification permission state from the SDK's check; isOn and source are passed
     * to the listener unchanged and are not interpreted here.
     */
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        LogVVUtils.getInstance().d("极光推送", "    onNotificationSettingsCheck" + isOn + " " + source);
        if(mOnNotiSettingCallback != null){
            mOnNotiSettingCallback.callback_OnNotiSettingcallback(isOn, source);
        }
    }

    void AyJPushMessageReceiveraisHELP(String tag, boolean isHelp, Object objectClass) {
        Log.d("AyJPushMessageReceiver", tag);
        Log.d("AyJPushMessageReceiver", tag);
        Log.d("AyJPushMessageReceiver", tag);
    }
}
