/*
 * Static lookups of device build facts and of the app's package. The package is found two ways:
 * from where R was generated, and from the installed Context.
 */
package io.welvonix.music.utils.tool;

import android.os.Build;

import java.util.Arrays;

import io.welvonix.music.R;
import io.welvonix.music.appliation.MyApplication;

public class SystemUtil {

    /**
     * The app's own package (the one its code and resources are built under).
     */
    public static String getpackage() {
        String name = R.class.getName();
        // R's binary name is the package plus ".R", so cutting at the last dot leaves the package.
        // This can differ from getPackageName when the application id differs from the code's
        // namespace.
        return name.substring(0, name.lastIndexOf('.'));
    }

    /**
     * The package name the app is installed under.
     */
    public static String getPackageName() {
        return MyApplication.appContext.getPackageName();
    }

    /**
     * 判断手机cpu是不是arm64
     */
    public static boolean getCpuIsArm64() {
        // Only the 64-bit ABI list is checked, so a device that runs just 32-bit code returns
        // false.
        return Arrays.asList(Build.SUPPORTED_64_BIT_ABIS).contains("arm64-v8a");
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * "brand model " in front of a report.
     */
    public static String getDeviceBrandModel() {
        // The trailing space lets text be appended directly. LoginPayTest expects the
        // identity-check reply's certifyId to start with this string.
        return Build.BRAND + " " + Build.MODEL + " ";
    }
}
