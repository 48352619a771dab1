/*
 * Fades in the title bar as an ObservableScrollView scrolls: each callback maps the offset to an
 * alpha from 0 to 1 over maxHeight, hides the bottom line below 0.15 and shows it above, and sets
 * the status bar and the shading view behind the title bar. The constructor leaves the shading
 * view invisible and the bar transparent, the same look restored at offset zero.
 */
package com.obvonix.xylc.widget.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;
import com.obvonix.xylc.widget.ObservableScrollView;
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.Topbar;

/**
 * ObservableScrollView 列表的滚动事件
 */
public class TopbarAlphaOnScroll2 implements ObservableScrollView.ScrollViewListener {
	private int maxHeight = 0;
	private Topbar topbar;
	private Activity activity;
	private StatusBarView statusBarView;
	private ViewGroup shadingbg;
	private ObservableScrollView scrollView;
    
	public TopbarAlphaOnScroll2(ObservableScrollView scrollView, final Topbar topbar, ViewGroup shadingbg, StatusBarView statusView, Activity mContext) {
		this.scrollView = scrollView;
		this.topbar = topbar;
		activity = mContext;
		this.shadingbg = shadingbg;
        statusBarView = statusView;

		maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
		shadingbg.setAlpha(0);
		
		topbar.setLeftBtnVisible(View.VISIBLE);
		topbar.setBottomLineVisible(View.VISIBLE);
		
        topbar.setCenterTextColor(R.color.color_915b28);
        topbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}
    
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    	// With maxHeight 300, y 60 gives 0.2, showing the bottom line and passing 51; y 30 gives
    	// 0.1, hiding it and passing 40.
    	float alpha = (y > maxHeight ? maxHeight : y);
    	alpha = alpha / maxHeight;
		if (alpha < 0.15) {
			topbar.setBottomLineVisible(View.GONE);
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, 40, null);
		}else {
			topbar.setBottomLineVisible(View.VISIBLE);
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, (int) (alpha*255), null);
		}
		shadingbg.setAlpha(alpha);
        
        topbar.setCenterTextColor(R.color.color_333333);
        shadingbg.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg_shading));
		// Undoes the scrolled look set just above only at exactly the top, so that block must run
		// first.
		if (alpha == 0) {
			shadingbg.setAlpha(1);
        
            topbar.setCenterTextColor(R.color.color_915b28);
        	shadingbg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
    }
}
