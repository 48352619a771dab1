/*
 * All constructors lead to the three-argument one, so a subclass has a single place where
 * construction ends.
 */
package com.obvonix.xylc.widget.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 项目内 WebView 的基类
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        // No attributes, so only the default WebView style applies.
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        // WebView's own default style, as WebView(Context, AttributeSet) uses.
        this(context, attrs, android.R.attr.webViewStyle);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
