/*
 * WebView that, once given a ScrollViewContainer, recomputes that container's canPullDown flag on
 * every touch, so the container may pull down only while this page is scrolled to its top and is
 * the container's second view. The one- and two-argument constructors chain to the three-argument
 * one.
 */
package com.obvonix.xylc.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvonix.xylc.widget.pulltodetail.ScrollViewContainer;

public class InvestDetailWebView extends BaseWebView {
    public InvestDetailWebView(Context context) {
        this(context, null);
    }

    public InvestDetailWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestDetailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initTouchListener(final ScrollViewContainer scrollViewContainer) {
        // With a null container no listener is installed and the flag is never touched.
        if (scrollViewContainer != null) {
            this.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.e("webview的getScrollY()", getScrollY() + "");
                    // getScrollY()=0,说明显示在最上边，无法向上拉动；
                    // 只有在显示在最上边且当前显示第二个视图时，联动布局才能下拉
                    if (getScrollY() == 0 && scrollViewContainer.mCurrentViewIndex == 1) {
                        scrollViewContainer.canPullDown = true;
                    } else {
                        scrollViewContainer.canPullDown = false;
                    }
                    // Returning false leaves every event to the WebView's own scrolling. The
                    // listener only observes.
                    return false;
                }
            });
        }
    }
}
