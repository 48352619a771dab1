/*
 * Fades in the title bar of a banner page as a GradationScrollView scrolls: the constructor sets
 * the transparent starting look and the fade distance, and each scroll callback maps the offset to
 * an alpha from 0 to 1 that sets both the status bar value and the shading view behind the title
 * bar.
 */
package com.obvonix.xylc.widget.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.pulltodetail.GradationScrollView;

/**
 * GradationScrollView 列表的滚动事件
 * 有banner
 */
public class TopbarAlphaOnGradationScroll implements GradationScrollView.ScrollViewListener {
	private int maxHeight = 0;
	private Topbar topbar;
	private Activity activity;
	private StatusBarView statusBarView;
	private ViewGroup shadingbg;
	private ScrollView scrollView;
    
	public TopbarAlphaOnGradationScroll(ScrollView scrollView, final Topbar topbar, ViewGroup shadingbg, StatusBarView statusView, Activity mContext) {
		this.scrollView = scrollView;
		this.topbar = topbar;
		activity = mContext;
		this.shadingbg = shadingbg;
        statusBarView = statusView;
		maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
		topbar.setLeftBtnVisible(View.VISIBLE);
		topbar.setBottomLineVisible(View.GONE);
        topbar.setCenterTextColor(R.color.color_915b28);
        topbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}
    
    @Override
    public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Clamped so alpha tops out at 1; with maxHeight 300, y 150 gives 0.5 and a status bar
        // value of 127.
        float alpha = (y > maxHeight ? maxHeight : y);
    	alpha = alpha / maxHeight;
        // Below 0.15, including negative overscroll offsets, a fixed 40 is passed instead of the
        // scaled value.
        if (alpha < 0.15) {
            StatusBarUtil.setTranslucentForImageViewInFragment(activity, 40, null);
        }else {
            StatusBarUtil.setTranslucentForImageViewInFragment(activity, (int) (alpha*255), null);
        }
		shadingbg.setAlpha(alpha);
        
        topbar.setCenterTextColor(R.color.color_333333);
        shadingbg.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg_shading));
        
		// At exactly the top the scrolled look set just above is undone, so those lines must run
		// first.
		if (alpha == 0) {
			shadingbg.setAlpha(1);
        
            topbar.setCenterTextColor(R.color.color_915b28);
        	shadingbg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
    }
}
