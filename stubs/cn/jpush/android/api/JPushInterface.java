/*
 * Stand-in for JPush's JPushInterface (push service). Registration, alias and tags are kept in
 * memory; the requests the SDK answers later (registration, connection, alias, tags, tag checks)
 * are answered by broadcast to the app's JPushMessageReceiver declared in the manifest, with the
 * sequence and values sent; an alias or tag outside the rules of filterValidTags and isValidAlias is
 * refused with REFUSED and changes nothing. Statistics, schedules, builders and local notifications
 * are accepted and have no effect here.
 */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    private static String registrationId = "";
    private static boolean connected;
    private static boolean stopped;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    /** The error code of a refused alias or tag (the app takes any code but 0 as a failure). */
    private static final int REFUSED = 6001;

    private static void answer(Context context, String what, Serializable payload) {
        context.sendBroadcast(new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("what", what).putExtra("payload", payload));
    }

    private static JPushMessage result(int sequence, String alias, Set<String> tags, boolean valid) {
        JPushMessage message = new JPushMessage();
        message.setErrorCode(valid ? 0 : REFUSED);
        message.setSequence(sequence);
        message.setAlias(alias);
        message.setTags(tags == null ? null : new HashSet<>(tags));
        return message;
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Registers this device (its id is made from the package name) and connects. */
    public static void init(Context context) {
        // The id is made up here and answered at once, while JPush gets the registration id from
        // its server, so it can come later.
        registrationId = String.format("1a0018970%08x", context.getPackageName().hashCode());
        connected = true;
        answer(context, "register", registrationId);
        answer(context, "connected", true);
    }

    public static String getRegistrationID(Context context) { return registrationId; }

    public static boolean getConnectionState(Context context) { return connected; }

    public static void stopPush(Context context) { stopped = true; }

    public static void resumePush(Context context) { stopped = false; }

    public static boolean isPushStopped(Context context) { return stopped; }

    /** An alias JPush accepts: one or more letters, digits or _. */
    private static boolean isValidAlias(String value) {
        return value != null && value.matches("\\w+");
    }

    private static boolean isValidTags(Set<String> values) {
        return filterValidTags(values).size() == values.size();
    }

    public static void setAlias(Context context, int sequence, String value) {
        boolean valid = isValidAlias(value);
        if (valid) alias = value;
        answer(context, "alias", result(sequence, value, null, valid));
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        answer(context, "alias", result(sequence, null, null, true));
    }

    public static void getAlias(Context context, int sequence) {
        answer(context, "alias", result(sequence, alias, null, true));
    }

    public static void setTags(Context context, int sequence, Set<String> values) {
        boolean valid = isValidTags(values);
        if (valid) {
            tags.clear();
            tags.addAll(values);
        }
        answer(context, "tags", result(sequence, null, values, valid));
    }

    public static void addTags(Context context, int sequence, Set<String> values) {
        boolean valid = isValidTags(values);
        if (valid) {
            tags.addAll(values);
        }
        answer(context, "tags", result(sequence, null, values, valid));
    }

    public static void deleteTags(Context context, int sequence, Set<String> values) {
        boolean valid = isValidTags(values);
        if (valid) {
            tags.removeAll(values);
        }
        answer(context, "tags", result(sequence, null, values, valid));
    }

    public static void cleanTags(Context context, int sequence) {
        tags.clear();
        answer(context, "tags", result(sequence, null, null, true));
    }

    public static void getAllTags(Context context, int sequence) {
        answer(context, "tags", result(sequence, null, tags, true));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushMessage message = result(sequence, null, null, isValidTags(Collections.singleton(tag)));
        message.setCheckTag(tag);
        message.setTagCheckStateResult(tags.contains(tag));
        answer(context, "checkTag", message);
    }

    /** The tags JPush accepts: 1-40 letters, digits, _, Chinese characters or @!#$&*+=.| each. */
    public static Set<String> filterValidTags(Set<String> values) {
        Set<String> valid = new LinkedHashSet<>();
        for (String tag : values) {
            if (tag != null && tag.matches("[\\w@!#$&*+=.|\\u4e00-\\u9fa5]{1,40}")) valid.add(tag);
        }
        return valid;
    }

    /**
     * Local notifications are dropped here, so none is ever shown, unlike JPush, which schedules
     * them by their broadcast time.
     */
    public static void addLocalNotification(Context context, JPushLocalNotification notification) {
    }

    public static void removeLocalNotification(Context context, long notificationId) {
    }

    public static void clearLocalNotifications(Context context) {
    }

    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    public static int isNotificationEnabled(Context context) {
        return ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Opened notifications are not reported here, while JPush counts them in its statistics.
     */
    public static void reportNotificationOpened(Context context, String msgId) {
    }

    /**
     * Neither this nor setSilenceTime limits anything here, while JPush uses them to hold back
     * notifications by day and hour.
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
    }

    /**
     * Asks for nothing here, while JPush asks the user for the permissions it needs.
     */
    public static void requestPermission(Context context) {
    }

    public static void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder) {
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
    }

    /**
     * No limit is kept here, while JPush keeps at most this many of its notifications shown.
     */
    public static void setLatestNotificationNumber(Context context, int count) {
    }

    public static void initCrashHandler(Context context) {
    }

    public static void stopCrashHandler(Context context) {
    }

    /**
     * The badge is left alone here, unlike JPush, which sets it on launchers that support badges.
     */
    public static void setBadgeNumber(Context context, int number) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
