/*
 * Fades a target view and the status bar in as a ListView scrolls, using a scroll offset rebuilt
 * from the first visible row because a ListView reports no total offset; the fade uses the same
 * clamp-and-divide rule over maxHeight as the other listeners here.
 */
package com.obvonix.xylc.widget.statusbar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;

/**
 * ListView滚动事件处理，处理StatusBar透明度
 *
 */

public class TopbarAlphaOnListViewScroll implements AbsListView.OnScrollListener {
	private int maxHeight = 0;
	private Activity activity;
	private ViewGroup targetView;
	private ListView listView;


	public TopbarAlphaOnListViewScroll(ListView scrollView, ViewGroup targetView, Activity mContext) {
		this.listView = scrollView;
		this.targetView = targetView;
		activity = mContext;
		maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int moveY = getScrollY();
		float alpha = moveY > maxHeight ? maxHeight : moveY;
		alpha = alpha / maxHeight;
		targetView.setAlpha(alpha);
		if (alpha < 0.15) {
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, 40, null);
		} else {
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, (int) (alpha * 255), null);
		}
	}

	private int getScrollY() {
		View c = listView.getChildAt(0);
		// An empty list reports offset 0, which yields alpha 0.
		if (c == null) {
			return 0;
		}

		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int top = c.getTop();

		// Treats every row above as the same height as the first visible child: position 3, height
		// 100, top -40 gives 340; rows of other heights skew the result.
		return -top + firstVisiblePosition * c.getHeight();
	}
}
