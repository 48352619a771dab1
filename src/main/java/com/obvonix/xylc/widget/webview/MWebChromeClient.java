/*
 * WebChromeClient that feeds page-load progress into a ProgressBar and handles HTML5 fullscreen
 * views. On show, the supplied view moves into a separate container that replaces the WebView on
 * screen, and the Activity's orientation is flipped. On hide, both steps are undone. mCallBack
 * keeps the callback from onShowCustomView so that onHideCustomView can tell the page the custom
 * view is gone.
 */
package com.obvonix.xylc.widget.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class MWebChromeClient extends WebChromeClient{
    private Activity activity;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private FrameLayout mVideoContainer;
    private CustomViewCallback mCallBack;

    public MWebChromeClient(Activity activity, WebView webView, ProgressBar progressBar, FrameLayout videoContainer){
        this.activity = activity;
        mWebView = webView;
        mProgressBar = progressBar;
        mVideoContainer = videoContainer;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Values below 10 are ignored, so the bar keeps its previous value: 5 changes nothing,
        // while 10 is applied.
        if(newProgress>=10){
            mProgressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // fullScreen runs on both show and hide, so a portrait page turns landscape for the video
        // and back again on exit.
        fullScreen();
        mWebView.setVisibility(View.GONE);
        mVideoContainer.setVisibility(View.VISIBLE);
        mVideoContainer.addView(view);
        mCallBack = callback;
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        fullScreen();
        // The callback is null if hide arrives without a preceding show.
        if(mCallBack != null){
            mCallBack.onCustomViewHidden();
        }
        mWebView.setVisibility(View.VISIBLE);
        // Clearing the container drops the video view, so the next show adds into an empty
        // container.
        mVideoContainer.removeAllViews();
        mVideoContainer.setVisibility(View.GONE);
        super.onHideCustomView();
    }

    /**
     * 切换全屏
     */
    private void fullScreen() {
        // Any orientation other than portrait, including undefined, is switched to portrait.
        int ori = activity.getResources().getConfiguration().orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
