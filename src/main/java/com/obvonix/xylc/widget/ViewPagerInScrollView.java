/*
 * A ViewPager that sizes itself to its tallest child whenever its height is not fixed, and keeps a
 * parent ScrollView from taking horizontal swipes. Touch handling records the down point and
 * blocks parent interception at once, then gives control back when a move turns mostly vertical or
 * the gesture ends.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可放在ScrollView里的ViewPager：高度为wrap_content时按最高的页面测量；
 * 横向滑动时不让父布局拦截事件
 */
public class ViewPagerInScrollView extends ViewPager {

    private float mDownX;
    private float mDownY;

    public ViewPagerInScrollView(Context context) {
        super(context);
    }

    public ViewPagerInScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Inside a ScrollView the height spec is UNSPECIFIED, where ViewPager would measure 0.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Children get exactly the pager's inner width, clamped at 0, and an unspecified
            // height, so each reports its natural height.
            int childWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(childWidth, 0), MeasureSpec.EXACTLY);
            int height = 0;
            // Only pages the pager currently holds as children are measured; pages the adapter has
            // not created yet do not count.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // Example: a tallest page of 300px with 10px top and bottom padding gives an exact
            // height of 320px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Blocking at once lets a horizontal swipe begin before the ScrollView can claim
                // the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 竖向为主的滑动交还给ScrollView
                if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
