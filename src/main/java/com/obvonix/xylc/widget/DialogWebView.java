/*
 * Inflates a layout holding a WebView into this vertical LinearLayout, turns on JavaScript and DOM
 * storage for it, and keeps every followed link inside that same WebView. Callers show pages
 * through loadUrl, which hands the URL to the inner WebView.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.obvonix.xylc.R;

/**
 * 页内弹出的网页（协议等）：顶部返回按钮 back_img、标题 center_title_tv，下面是 WebView。
 * 返回按钮的点击和标题由使用者设置。
 */
public class DialogWebView extends LinearLayout {
    private WebView mWebView;

    public DialogWebView(Context context) {
        this(context, null);
    }

    public DialogWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_dialog_webview, this);
        // The inflated layout must contain a view with id dialog_webview, because the settings
        // calls below use it at once.
        mWebView = findViewById(R.id.dialog_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true tells the WebView the URL has been handled here, after it was
                // loaded into this same view.
                return true;
            }
        });
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }
}
