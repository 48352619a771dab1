/*
 * Makes the status bar see-through and lets the activity's content draw beneath it, then covers
 * that area with a black overlay whose alpha the caller chooses. Calls can repeat, e.g. on every
 * scroll event: the window flags are reapplied, the overlay view is found by id and only
 * recoloured, and the optional offset view is pushed down once.
 */
package com.obvonix.xylc.widget.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.ScreenUtils;
import com.obvonix.xylc.widget.StatusBarView;

/**
 * 沉浸式状态栏：状态栏透明，内容延伸到状态栏下，上面盖一层半透明黑色
 */
public class StatusBarUtil {
    /** 默认黑色遮罩透明度 */
    private static final int DEFAULT_STATUS_BAR_ALPHA = 112;

    public static void setTranslucentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentForImageViewInFragment(activity, DEFAULT_STATUS_BAR_ALPHA, needOffsetView);
    }

    /**
     * @param statusBarAlpha 黑色遮罩透明度 0~255
     * @param needOffsetView 需要下移一个状态栏高度的View，可为null
     */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        setTransparentForWindow(activity);
        addTranslucentView(activity, statusBarAlpha);
        // The tag marks a view already pushed down, so repeated calls add the status bar height to
        // its top margin only once, e.g. a margin of 10 with a 60 px bar becomes 70 and stays 70.
        // Its layout params must be MarginLayoutParams, or the cast fails.
        if (needOffsetView != null && needOffsetView.getTag(R.id.core_status_offset_set) == null) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin + ScreenUtils.getStatusHeight(activity), lp.rightMargin, lp.bottomMargin);
            needOffsetView.setLayoutParams(lp);
            needOffsetView.setTag(R.id.core_status_offset_set, true);
        }
    }

    private static void setTransparentForWindow(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the bar gets a transparent colour and the layout flags extend the
        // content under it; on KitKat the translucent-status flag is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 在内容顶部加（或更新）一层状态栏高度的半透明黑色View
     */
    private static void addTranslucentView(Activity activity, int statusBarAlpha) {
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Looked up by id, so a repeated call reuses the overlay instead of stacking a new one; it
        // is added as the last child of the content frame, so it draws over the page.
        View fakeView = contentView.findViewById(R.id.core_fake_status_bar);
        if (fakeView == null) {
            fakeView = new StatusBarView(activity);
            fakeView.setId(R.id.core_fake_status_bar);
            contentView.addView(fakeView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (fakeView.getVisibility() == View.GONE) {
            // Only GONE is undone; an INVISIBLE overlay stays hidden.
            fakeView.setVisibility(View.VISIBLE);
        }
        fakeView.setBackgroundColor(Color.argb(statusBarAlpha, 0, 0, 0));
    }
}
