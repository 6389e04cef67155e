/*
 * Unrelated static helpers: the app's debuggable flag, rounded-corner clipping for a view, and
 * UTF-8 conversions between String and byte arrays.
 */
package io.welvonix.music.utils.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.blankj.utilcode.util.ConvertUtils;

import java.nio.charset.StandardCharsets;

public class ToolsUtils {

    /**
     * True for a debuggable build.
     */
    public static boolean isDebugVersion(Context context) {
        // Tests the debuggable bit in the installed application's flags, so the answer reflects
        // the built package rather than a constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Rounds the view's corners with a radius of dp.
     */
    public static void clipViewCornerByDp(View view, final int dp) {
        // The dp value is turned into pixels once, when the provider is set. For example, 8 dp at
        // density 3 gives a 24 px radius.
        final int radius = ConvertUtils.dp2px(dp);
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // Width and height are read each time the outline is requested, so the rounding
                // follows the view's size after layout.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without clipping to the outline, the outline would shape only the shadow and not the
        // drawn content.
        view.setClipToOutline(true);
    }

    public static byte[] utf8ToArray(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String arrayToUtf8(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
