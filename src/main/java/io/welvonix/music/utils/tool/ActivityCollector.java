/*
 * A shared static list of live activities. addActivity appends; finishActivity finishes the
 * activity if needed and then removes it. The list therefore holds what has been added and not yet
 * handed back.
 */
package io.welvonix.music.utils.tool;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有活动的容器: MyApplication adds each activity on create and hands it back on destroy.
 */
public class ActivityCollector {
    /**
     * A plain, unsynchronized ArrayList. Adding the same activity twice keeps both entries, and
     * each finishActivity call removes only one of them.
     */
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Takes the activity out of the container, finishing it first if it still runs.
     */
    public static void finishActivity(Activity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
        activities.remove(activity);
    }
}
