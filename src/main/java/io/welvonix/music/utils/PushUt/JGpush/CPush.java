/*
 * Wraps JPushInterface behind a process-wide singleton and decides which push errors reach
 * ApkUtil's error upload. Most methods forward their arguments straight to the SDK. The alias and
 * tag calls return nothing; their results arrive later in AyJPushMessageReceiver, which sends
 * failures back into upErrorCrashLog. isUpErrorCrashLog sets a master switch, a filter mode and a
 * list of function names, and upErrorCrashLog reads all three on every report, so the filter only
 * affects errors reported after it is set. Debug builds never upload and only log.
 */
package io.welvonix.music.utils.PushUt.JGpush;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.DefaultPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import io.welvonix.music.appliation.MyApplication;
import io.welvonix.music.utils.tool.ApkUtil;
import io.welvonix.music.utils.tool.LogVVUtils;
import io.welvonix.music.utils.tool.TextStrUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class CPush {

    /**
     * Master switch for uploads in release builds; when it is false, upErrorCrashLog drops every
     * report regardless of mode or list.
     */
    public Boolean mIsTotalSwitch = true;
    // 1白名单上传 2黑名单不上传 其他全部上传
    public int mIsUpDoun = 0;

    /**
     * Function names used by the white-list and black-list modes; isUpErrorCrashLog keeps it free
     * of duplicates, and entries are matched by exact string equality.
     */
    private ArrayList<String> mFuncNames = new ArrayList<String>();

    /**
     * Private constructor, so the holder's static field is the only instance.
     */
    private CPush() {
    }

    public static CPush getInstance() {
        return CPushHolder.INSTANCE;
    }

    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialization guarantees that creation happens once even across threads.
     */
    private static class CPushHolder {
        private static final CPush INSTANCE = new CPush();
    }

    /**
     * Debug mode is switched on before init only in debug builds; release builds leave the SDK's
     * default setting.
     */
    public void init(Context context){
        if (MyApplication.iSdebugVersion ){
            JPushInterface.setDebugMode(true);
        }
        JPushInterface.init(context);

    }
    public void stopPush(Context context){
        JPushInterface.stopPush(context);
    }
    public void resumePush(Context context){
        JPushInterface.resumePush(context);
    }
    /**
     * Returns nothing. The stopped flag is delivered only through AyJPushMessageReceiver's static
     * push-stop listener, so with no listener set the check has no visible effect.
     */
    public void isPushStopped(Context context){
        boolean isPushStopped = JPushInterface.isPushStopped(context);
        if(AyJPushMessageReceiver.mOnisPushStopCallback != null) {
            AyJPushMessageReceiver.mOnisPushStopCallback.callback_isPushStopcallback(isPushStopped);
        }
    }

    /**
     * The sequence is a caller-chosen number carried back in the JPushMessage of the matching
     * receiver callback, which lets a listener pair each result with its request; alias results
     * arrive in onAliasOperatorResult.
     */
    public void setAlias(Context context, int sequence,String alias){
        JPushInterface.setAlias(context,sequence,alias);
    }
    public void deleteAlias(Context context,int sequence){
        JPushInterface.deleteAlias(context,sequence);
    }
    public void getAlias(Context context,int sequence){
        JPushInterface.getAlias(context,sequence);
    }
    /**
     * Tag calls report through onTagOperatorResult with the sequence given here, and failures
     * there are uploaded through upErrorCrashLog.
     */
    public void setTags(Context context,int sequence, Set<String> tags){
        JPushInterface.setTags(context,sequence,tags);
    }

    public void addTags(Context context,int sequence, Set<String> tags){
        JPushInterface.addTags(context,sequence,tags);
    }

    public void deleteTags(Context context,int sequence, Set<String> tags){
        JPushInterface.deleteTags(context,sequence,tags);
    }

    public void cleanTags(Context context,int sequence){
        JPushInterface.cleanTags(context,sequence);
    }
    public void getAllTags(Context context,int sequence){
        JPushInterface.getAllTags(context,sequence);
    }
    public Set<String> filterValidTags(Set<String> tags){
        return JPushInterface.filterValidTags(tags);
    }

    /**
     * The result arrives in onCheckTagOperatorResult, which hands it to the check-tags listener
     * without any error upload.
     */
    public void checkTagBindState(Context context, int sequence, String tag){
        JPushInterface.checkTagBindState(context,sequence,tag);
    }

    public void getCheckTag(){
    }

    public void getTagCheckStateResult(){
    }

    public void setNotificationChannel(Context context){
    }
    /**
     * The ID, empty until registered. Listeners also get it through the registration callback in
     * AyJPushMessageReceiver.
     */
    public String getRegistrationID(Context context){
        return JPushInterface.getRegistrationID(context);
    }

    public void reportNotificationOpened(Context context,String msgId){
        JPushInterface.reportNotificationOpened(context,msgId);
    }

    public void clearAllNotifications(Context context){
        JPushInterface.clearAllNotifications(context);
    }
    public void clearNotificationById(Context context,int notificationId){
        JPushInterface.clearNotificationById(context,notificationId);
    }
    public void setPushTime(Context context,Set<Integer> days,int startHour,int endHour){
        JPushInterface.setPushTime(context,days,startHour,endHour);
    }
    public void setSilenceTime(Context context,int startHour,int startMinute,int endHour,int endMinute){
        JPushInterface.setSilenceTime(context,startHour,startMinute,endHour,endMinute);
    }
    public void requestPermission(Context context){
        JPushInterface.requestPermission(context);
    }
    public void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder){
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }
    public void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder){
        JPushInterface.setPushNotificationBuilder(builderId,builder);
    }
    public void setresRaw(Context context){
    }
    public void setLatestNotificationNumber(Context context,int count){
        JPushInterface.setLatestNotificationNumber(context,count);
    }
    public void initCrashHandler(Context context){
        JPushInterface.initCrashHandler(context);
    }
    public void stopCrashHandler(Context context){
        JPushInterface.stopCrashHandler(context);
    }
    public boolean getConnectionState(Context context){
        return JPushInterface.getConnectionState(context);
    }
    public void addLocalNotification(Context context,JPushLocalNotification localNotification){
        JPushInterface.addLocalNotification(context,localNotification);
    }

    public void removeLocalNotification(Context context,long notificationId){
        JPushInterface.removeLocalNotification(context,notificationId);
    }
    public void clearLocalNotifications(Context context){
        JPushInterface.clearLocalNotifications(context);
    }
    /**
     * Each local-notification helper builds a fresh JPushLocalNotification with one field set and
     * adds it at once, so separate calls schedule separate notifications rather than combining
     * into one. Title, content and extras use the fixed text "ln".
     */
    public void setBuilderId(Context context){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setBuilderId(0L);
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setTitle(Context context){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setTitle("ln");
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setContent(Context context){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setContent("ln");
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setExtras(Context context){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setExtras("ln");
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setNotificationId(Context context,long notificationId){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setNotificationId(notificationId);
        JPushInterface.addLocalNotification(context,localNotification);
    }
    /**
     * The three overloads take the broadcast time as a long, a Date or separate fields, and each
     * adds its own notification.
     */
    public void setBroadcastTime(Context context,long broadcastTime){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setBroadcastTime(broadcastTime);
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setBroadcastTime(Context context,Date broadcastTime){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setBroadcastTime(broadcastTime);
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setBroadcastTime(Context context,int year,int month,int day,int hour,int minute,int second){
        JPushLocalNotification localNotification = new JPushLocalNotification();
        localNotification.setBroadcastTime(year,month,day,hour,minute,second);
        JPushInterface.addLocalNotification(context,localNotification);
    }
    public void setBadgeNumber(Context context,int num){
        JPushInterface.setBadgeNumber(context,num);
    }
    public int isNotificationEnabled(Context context){
        return JPushInterface.isNotificationEnabled(context);
    }
    public void goToAppNotificationSettings(Context context){
        JPushInterface.goToAppNotificationSettings(context);
    }
    /**
     * Logs a success line with the function name, sequence and text separated by spaces.
     */
    private void debSuccessLog(int sequence,String funcName,String str){
        LogVVUtils.getInstance().d("TAG", "极光日志 成功回掉" + funcName + " " + sequence + " " + str);
    }


    /**
     * Replaces the switch and the mode on every call, but only adds to or removes from the name
     * list: upIstrue true adds each name not already present, and false removes it. Names are
     * split on '&' and empty pieces are skipped, so "a&&b" touches only a and b.
     */
    public void isUpErrorCrashLog(boolean upTotalSwitch,int upDoun,boolean upIstrue,String funcNames){
        mIsTotalSwitch = upTotalSwitch;
        mIsUpDoun = upDoun;
        if(TextStrUtils.isNotEmpty(funcNames)) {
            for (String s : funcNames.split("&")) {
                if (TextStrUtils.isNotEmpty(s)) {
                    if (upIstrue) {
                        if (!mFuncNames.contains(s)) {
                            mFuncNames.add(s);
                        }
                    } else {
                        // ArrayList.remove drops only the first match; the contains check on add
                        // keeps at most one copy, so one removal clears the name.
                        mFuncNames.remove(s);
                    }
                }
            }
        }
    }

    /**
     * Debug builds only log and never upload. Release builds upload only when mIsTotalSwitch is
     * true and the current mode allows funcname.
     */
    public void upErrorCrashLog(int errorCode,String funcname,String failLog){
        if (MyApplication.iSdebugVersion){
            LogVVUtils.getInstance().d("TAG", "极光日志 错误回调 "+ funcname + " " + errorCode + " " + failLog);
        }else {
            if (mIsTotalSwitch) {
                // Example with the list [onTagOperatorResult]: mode 1 uploads a tag failure and
                // drops an alias failure, mode 2 does the reverse, and mode 0 or any other value
                // uploads both.
                switch (mIsUpDoun) {
                    default:
                        // The uploaded text is a fixed prefix followed by funcname, errorCode and
                        // failLog, joined by spaces.
                        ApkUtil.Companion.updateError("极光日志 " + funcname + " " + errorCode + " " + failLog);
                        break;
                    case 2:
                        if(!mFuncNames.contains(funcname)){
                            ApkUtil.Companion.updateError("极光日志 " + funcname + " " + errorCode + " " + failLog);
                        }
                        break;
                    case 1:
                        if(mFuncNames.contains(funcname)){
                            ApkUtil.Companion.updateError("极光日志 " + funcname + " " + errorCode + " " + failLog);
                        }
                        break;
                }
            }
        }
    }

    void CPushaisHELP(String tag,boolean isHelp,Object objectClass){
        Log.d("CPush",tag);
        Log.d("CPush",tag);
        Log.d("CPush",tag);
    }
}
