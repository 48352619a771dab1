/*
 * Fades the title bar in as a ListView scrolls, using a per-position cache of row heights to
 * estimate how far the list has moved even when rows differ in height. onScroll turns that
 * estimate into an alpha from 0 to 1, toggles the title bar's bottom line at 0.15, and sets the
 * status bar and shading view; at exactly zero it restores the transparent starting look the
 * constructor sets up.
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
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.Topbar;

import java.util.HashMap;
import java.util.Map;

/**
 * ListView滚动事件处理，处理Topbar透明度
 *
 */

public class TopbarAlphaOnListViewScroll2 implements AbsListView.OnScrollListener {
	private int maxHeight = 0;
	private Topbar topbar;
	private Activity activity;
	private StatusBarView statusBarView;
	private ViewGroup shadingbg;
	private ListView listView;
	/**
	 * Row heights keyed by adapter position, filled the first time each position is the first
	 * visible row; entries are never replaced or cleared.
	 */
	private Map<Integer,Integer> mItemHeights = new HashMap<Integer,Integer>();

	/**
	 * 构造函数
	 * @param scrollView
	 * @param topbar
	 * @param shadingbg
	 * @param statusView
	 * @param mContext
	 */
	public TopbarAlphaOnListViewScroll2(ListView scrollView, Topbar topbar, ViewGroup shadingbg, StatusBarView statusView, Activity mContext) {
		this.topbar = topbar;
		this.listView = scrollView;
		this.shadingbg = shadingbg;
		activity = mContext;
		statusBarView = statusView;
		//mContext.getResources().getDimension(R.dimen.nav_height)为导航条的高度
		maxHeight = (int) (DisplayUtil.dip2px(mContext, 170) - ScreenUtils.getStatusHeight(mContext) - mContext.getResources().getDimension(R.dimen.nav_height));
		shadingbg.setAlpha(0);
		topbar.setLeftBtnVisible(View.VISIBLE);
		topbar.setBottomLineVisible(View.VISIBLE);
        topbar.setCenterTextColor(R.color.color_915b28);
		topbar.setBackgroundColor(mContext.getResources().getColor(android.R.color.transparent));
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int moveY = computeScrollY(firstVisibleItem);
		float alpha = (moveY > maxHeight ? maxHeight : moveY);
		alpha = alpha / maxHeight;
		if (alpha < 0.15) {
			topbar.setBottomLineVisible(View.GONE);
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, 40, null);
		} else {
			topbar.setBottomLineVisible(View.VISIBLE);
			StatusBarUtil.setTranslucentForImageViewInFragment(activity, (int) (alpha * 255), null);
		}
		shadingbg.setAlpha(alpha);
        topbar.setCenterTextColor(R.color.color_333333);
		shadingbg.setBackgroundColor(activity.getResources().getColor(R.color.nav_bg_shading));
		// The scrolled look set just above is undone at the exact top, so those lines must run
		// first.
		if (alpha == 0) {
			shadingbg.setAlpha(1);
            topbar.setCenterTextColor(R.color.color_915b28);
			shadingbg.setBackgroundColor(activity.getResources().getColor(android.R.color.transparent));
		}
	}

	private int computeScrollY(int firstVisibleItem) {
        int _top = 0;
		if (null == listView || null == listView.getAdapter()) {
			return 0;
		}
		
		View childAt = listView.getChildAt(0);
        if (null == childAt) {
            // 可视下标为0处没有子View，默认返回0，以防止空指针
            return 0;
        }
		//判断Item是否缓存
		if(!mItemHeights.containsKey(firstVisibleItem)) {
			mItemHeights.put(firstVisibleItem, childAt.getHeight());
		}
		//已缓存Item的高度之和
		int _itemHeight = 0;
		//已缓存的Item个数
		int _itemCount = 0;

		// Sums only cached heights from position 0 up to the current one; rows skipped by a fast
		// fling have no entry.
		for(int i=0; i<=firstVisibleItem; i++) {
			Integer _height = mItemHeights.get(i);
			if(_height != null) {
				_itemHeight += _height.intValue();
				++_itemCount;
			}
		}

		if(_itemCount == 0) {
			//没有缓存的Item时，直接返回0
			return 0;
		}

		//未缓存的Item按平均高度估算滚动距离
		_top = _itemHeight + (firstVisibleItem + 1 - _itemCount) * (_itemHeight / _itemCount) - childAt.getBottom();
		return _top;
	}

}
