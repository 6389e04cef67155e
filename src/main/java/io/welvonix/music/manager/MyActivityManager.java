/*
 * Process-wide holder of the foreground Activity. The one eager instance keeps it only through a
 * WeakReference, so getCurrentActivity returns null before any set or once that activity has been
 * collected.
 */
package io.welvonix.music.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Holds the current activity without keeping it alive.
 */
public class MyActivityManager {
    private static final MyActivityManager sInstance = new MyActivityManager();
    private WeakReference<Activity> sCurrentActivityWeakRef;

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return sCurrentActivityWeakRef == null ? null : sCurrentActivityWeakRef.get();
    }

    public void setCurrentActivity(Activity activity) {
        sCurrentActivityWeakRef = new WeakReference<>(activity);
    }
}
