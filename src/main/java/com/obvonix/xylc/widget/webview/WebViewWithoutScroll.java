package com.obvonix.xylc.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 不自己滚动的 WebView：按网页内容的全部高度测量，放在 ScrollView 里由外层滚动。
 */
public class WebViewWithoutScroll extends WebView {

    public WebViewWithoutScroll(Context context) {
        super(context);
        init();
    }

    public WebViewWithoutScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WebViewWithoutScroll(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measured as tall as the page content, so nothing is left to scroll inside the view.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Touch drags are left to the scrolling parent.
        return false;
    }
}
