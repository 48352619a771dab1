/*
 * Fades a target view and the status bar in as an ObservableScrollView scrolls, for pages without
 * a banner; the last offset is kept in currentY so reStatusBar can reapply the same state outside
 * a scroll callback.
 */
package com.obvonix.xylc.widget.statusbar;

import android.app.Activity;
import android.view.ViewGroup;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;
import com.obvonix.xylc.widget.ObservableScrollView;

/**
 * 对无图的，ScrollView及继承ScrollView的控件，滚动事件处理，处理StatusBar透明度
 * ObservableScrollView 列表的滚动事件
 */
public class TopbarAlphaOnScroll implements ObservableScrollView.ScrollViewListener {
	private int maxHeight = 0;

	private Activity activity;
	private ViewGroup targetView;
	private ObservableScrollView scrollView;
	/**
	 * Last reported offset; starts at 0, so calling reStatusBar before any scroll gives alpha 0
	 * and status bar value 40.
	 */
	private int currentY;
    
	public TopbarAlphaOnScroll(ObservableScrollView scrollView, ViewGroup targetView, Activity mContext) {
		this.scrollView = scrollView;
        this.targetView = targetView;
        this.activity = mContext;
        maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
        targetView.setAlpha(0);
	}

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        currentY = y;
        reStatusBar();
    }
    
    public void reStatusBar(){
        if (currentY > maxHeight) {
            // Clamping writes back to currentY, so later calls see the capped value.
            currentY = maxHeight;
        }
        // The float cast avoids integer division, which would give 0 for every offset below
        // maxHeight.
        float alpha = (float) currentY/ maxHeight;
        targetView.setAlpha(alpha);
        if (alpha < 0.15) {
            StatusBarUtil.setTranslucentForImageViewInFragment(activity, 40, null);
        } else {
            StatusBarUtil.setTranslucentForImageViewInFragment(activity, (int) (alpha*255), null);
        }
    }
}
