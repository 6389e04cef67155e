/*
 * An eager singleton whose d forwards to Log.d only while MyApplication.iSdebugVersion is true.
 * The flag is read on every call, so changing it takes effect at once.
 */
package io.welvonix.music.utils.tool;

import android.util.Log;

import io.welvonix.music.appliation.MyApplication;

/**
 * Debug log: written only in a debuggable build.
 */
public class LogVVUtils {
    private static final LogVVUtils INSTANCE = new LogVVUtils();

    public static LogVVUtils getInstance() {
        return INSTANCE;
    }

    public void d(String tag, String msg) {
        if (MyApplication.iSdebugVersion) {
            Log.d(tag, msg);
        }
    }
}
