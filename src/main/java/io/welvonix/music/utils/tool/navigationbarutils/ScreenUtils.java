/*
 * Converts pixels to dp by dividing by the display density and adding 0.5 before truncating. For
 * example, 100 px at density 3 gives 33.83, which becomes 33.
 */
package io.welvonix.music.utils.tool.navigationbarutils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtils {

    /**
     * px 转 dp, rounded to the nearest dp.
     */
    public static int px2dp(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
