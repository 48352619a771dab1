/*
 * A ScrollView that passes every scroll change to one optional listener and answers the Pullable
 * questions for a pull-to-refresh container. Pull down is offered only while the view is at its
 * very top and the canPullDown flag is set, and pull up is never offered.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obvonix.xylc.widget.pullRefresh.Pullable;

/**
 * 可监听滚动的ScrollView，放在PullToRefreshLayout里时滚到顶部可下拉刷新（不支持上拉加载）
 */
public class ObservableScrollView extends ScrollView implements Pullable {
    private ScrollViewListener scrollViewListener;
    /** 横向滑动banner时临时禁止下拉 */
    private boolean canPullDown = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setCanPullDown(boolean canPullDown) {
        this.canPullDown = canPullDown;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    @Override
    public boolean canPullDown() {
        // At scroll offset 0 with the flag true this returns true; any offset above 0 returns
        // false whatever the flag holds.
        return canPullDown && getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
