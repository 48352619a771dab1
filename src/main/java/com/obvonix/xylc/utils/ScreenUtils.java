/*
 * Reads the status bar height from the platform dimension resource and the screen width from the
 * display metrics.
 */
package com.obvonix.xylc.utils;

import android.content.Context;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 状态栏高度(px)
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform resource isn't found.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        // The 25dp fallback goes through dip2px: at density 3 that is 25 × 3 + 0.5 = 75.5, giving
        // 75px.
        return DisplayUtil.dip2px(context, 25);
    }

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
