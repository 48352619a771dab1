/*
 * Takes the width its parent allows and a height equal to whatever ScreenUtils.getStatusHeight
 * returns, so it reserves that much space in a layout.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obvonix.xylc.utils.ScreenUtils;

/**
 * 高度等于系统状态栏的View，放在沉浸式页面顶部占位
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored, so a layout_height set in XML has no effect.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                ScreenUtils.getStatusHeight(getContext()));
    }
}
