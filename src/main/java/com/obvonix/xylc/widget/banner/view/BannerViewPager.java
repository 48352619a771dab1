/*
 * A ViewPager whose swiping can be turned off, and which decides at each touch move whether the
 * gesture is horizontal. On down it keeps the parent from intercepting. Each move compares x and y
 * travel since down and either keeps the parent out and disables pulling on the linked views, or
 * hands control back and re-enables pulling. Up or cancel restores both, and every event still
 * reaches the normal ViewPager dispatch.
 */
package com.obvonix.xylc.widget.banner.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obvonix.xylc.widget.ObservableScrollView;
import com.obvonix.xylc.widget.pullRefresh.PullableListView;

/**
 * 类描述：可禁止滑动的viewPager，横向滑动时阻止父布局拦截事件
 *
 */

public class BannerViewPager extends ViewPager {
    /**
     * When false, && skips super in both touch handlers, so the pager neither pages nor takes
     * touches from its children.
     */
    private boolean scrollable = true;
    /**
     * Optional views assigned from outside; when non-null, their pull-down or pull-refresh is
     * switched off during a horizontal drag and back on otherwise.
     */
    public ObservableScrollView observableScrollView;
    public PullableListView pullableListView;

    /**
     * Coordinates of the last ACTION_DOWN, used as the reference for every move in the same
     * gesture.
     */
    float mDownX;
    float mDownY;

    public BannerViewPager(Context context) {
        super(context);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                // Claims the gesture at once, so the parent cannot intercept before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture counts as horizontal only when x travel strictly exceeds y travel,
                // so dx 20 with dy 20 counts as vertical. The test runs again on each move, so the
                // decision can change mid-gesture.
                if (Math.abs((event.getX() - mDownX)) > Math.abs(event.getY() - mDownY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (observableScrollView != null) {
                        observableScrollView.setCanPullDown(false);
                    }
                    if (pullableListView != null) {
                        pullableListView.setPullRefreshEnable(false);
                    }
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    if (observableScrollView != null) {
                        observableScrollView.setCanPullDown(true);
                    }
                    if (pullableListView != null) {
                        pullableListView.setPullRefreshEnable(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The end of a gesture always restores parent interception and pulling, so a
                // disabled state does not carry into the next touch.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (observableScrollView != null) {
                    observableScrollView.setCanPullDown(true);
                }
                if (pullableListView != null) {
                    pullableListView.setPullRefreshEnable(true);
                }
                break;
        }


        // 始终调用super dispatchTouchEvent()
        return super.dispatchTouchEvent(event);
    }

    /**
     * Takes effect on the next event; dispatchTouchEvent still runs its parent and pull handling
     * while this is false.
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
