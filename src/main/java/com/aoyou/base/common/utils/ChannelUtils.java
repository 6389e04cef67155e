/*
 * Finds the app's distribution channel once per process and keeps it. The installed APK's zip
 * entries are scanned first, and the manifest meta-data is asked only when no marker entry exists.
 * A zip that can't be read falls through to the meta-data, and a missing meta-data value gives an
 * empty string.
 */
package com.aoyou.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.Utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 多渠道: the channel id is written into the APK as an empty entry "META-INF/channel_<id>"; an
 * APK without one takes the manifest meta-data "CHANNEL", else "".
 */
public class ChannelUtils {
    private static final String CHANNEL_PREFIX = "META-INF/channel_";
    private static String sChannelId;

    public static String getMultipleChannelId() {
        // An empty result is cached too, so a missing channel is not searched for again.
        if (sChannelId == null) {
            Context context = Utils.getApp();
            String channel = fromApk(context.getApplicationInfo().sourceDir);
            if (channel == null) {
                channel = fromMetaData(context);
            }
            sChannelId = channel;
        }
        return sChannelId;
    }

    private static String fromApk(String apkPath) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_PREFIX)) {
                    // An entry META-INF/channel_a1 gives "a1"; the first matching entry in zip
                    // order wins.
                    return name.substring(CHANNEL_PREFIX.length());
                }
            }
        } catch (IOException | RuntimeException e) {
            // no APK to read (or not a zip): the meta-data decides
        }
        return null;
    }

    private static String fromMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get("CHANNEL");
            // A numeric meta-data value is stored as a number, hence get and toString rather than
            // getString.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
