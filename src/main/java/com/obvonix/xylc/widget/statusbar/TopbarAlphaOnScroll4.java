/*
 * Fades in the title bar over a banner as an ObservableScrollView scrolls, swapping white back and
 * share icons and white title text for dark ones once the page leaves the top. Each callback maps
 * the offset to an alpha from 0 to 1 over maxHeight, toggles the bottom line at 0.15, and sets the
 * status bar and the shading view behind the title bar.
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
 *对有banner的，ScrollView及继承ScrollView的控件，滚动事件处理，处理StatusBar透明度
 * ObservableScrollView 列表的滚动事件
 */
public class TopbarAlphaOnScroll4 implements ObservableScrollView.ScrollViewListener {
	private int maxHeight = 0;
	private Topbar topbar;
	private Activity activity;
	private StatusBarView statusBarView;
	private ViewGroup shadingbg;
	private ObservableScrollView scrollView;
    
	public TopbarAlphaOnScroll4(ObservableScrollView scrollView, final Topbar topbar, ViewGroup shadingbg, StatusBarView statusView, Activity mContext) {
		this.scrollView = scrollView;
		this.topbar = topbar;
        activity = mContext;
        this.shadingbg = shadingbg;
        statusBarView = statusView;
        
		maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
		shadingbg.setAlpha(0);
		
		topbar.setLeftBtnVisible(View.VISIBLE);
		topbar.setBottomLineVisible(View.VISIBLE);
        // White icons and title text form the starting look that onScrollChanged restores at
        // offset zero.
        topbar.setRightBtn(R.drawable.share_white);
        topbar.setLeftBtn(R.drawable.title_back_n_white);
        topbar.setCenterTextColor(android.R.color.white);
        topbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}
    
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    	// Clamped so alpha tops out at 1 for any offset beyond maxHeight.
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
        
        // The dark icons are set on every call, and the block below switches back to white only
        // when alpha is exactly 0, so any small positive offset shows the dark look.
        topbar.setLeftBtn(R.drawable.title_back_n);
        topbar.setRightBtn(R.drawable.share_black);
        topbar.setCenterTextColor(R.color.color_333333);
        shadingbg.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg_shading));
        
		if (alpha == 0) {
			shadingbg.setAlpha(1);
            
            topbar.setLeftBtn(R.drawable.title_back_n_white);
            topbar.setRightBtn(R.drawable.share_white);
            topbar.setCenterTextColor(android.R.color.white);
        	shadingbg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
    }
    
    
}
