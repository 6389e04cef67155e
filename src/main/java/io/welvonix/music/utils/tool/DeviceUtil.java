/*
 * Static helpers for device and app facts: the current and top activity, the version name and code
 * from the PackageManager, the screen height, and an OAID looked up by reflection. Both version
 * getters go through getPackageInfo. When the package can't be found they fall back to an empty
 * string or 0.
 */
package io.welvonix.music.utils.tool;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ScreenUtils;

import io.welvonix.music.manager.MyActivityManager;

public class DeviceUtil {

    public interface OnDeviceIdListener {
        void onSuccess(String oaid, boolean isSupport);
    }

    /**
     * The activity last created or resumed, as MyApplication records it.
     */
    public static Activity getCurrentActivity() {
        return MyActivityManager.getInstance().getCurrentActivity();
    }

    /**
     * The top activity of the task stack.
     */
    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // An installed package may have no versionName, so a null name is also mapped to an empty
        // string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Returns 0 only when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 全屏高度 (px).
     */
    public static int windowH() {
        return ScreenUtils.getScreenHeight();
    }

    /**
     * The OAID from the system's id provider (vendors that support OAID ship it); without one the
     * listener gets null and false.
     */
    public static void getDeviceId(Context context, OnDeviceIdListener listener) {
        String oaid = null;
        boolean isSupport = false;
        try {
            Class<?> clazz = Class.forName("com.android.id.impl.IdProviderImpl");
            // isSupport turns true as soon as the provider class loads. If getOAID then throws,
            // the listener gets a null oaid together with true.
            isSupport = true;
            oaid = (String) clazz.getMethod("getOAID", Context.class).invoke(clazz.newInstance(), context);
        } catch (Exception e) {
            Log.d("DeviceUtil", "oaid 获取失败 " + e);
        }
        // The listener is called once, synchronously on the caller's thread, whether or not the
        // lookup worked.
        listener.onSuccess(oaid, isSupport);
    }

    /**
     * Looks up the app's own package with no extra flags. A NameNotFoundException becomes null for
     * the version getters above.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
