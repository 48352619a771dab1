/*
 * Wraps a WebView with a progress bar, a video container and an optional right-hand label, all
 * taken from one inflated layout. The WebView is configured only when loadUrl runs, and each call
 * installs a fresh set of settings, clients and listeners before the page loads. Through its
 * WebViewClient, page events reach the caller: the title goes to PageFinished, app-scheme links go
 * to IJumpToActivity, and an error view is put before the WebView on failure and removed when the
 * next load starts. The needClearHistory flag and mErrorView are shared between the public methods
 * and those callbacks.
 */
package com.obvonix.xylc.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.obvonix.xylc.R;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.widget.webview.MWebChromeClient;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 带加载进度的WebView
 */
public class ProgressWebView extends LinearLayout {
    /**
     * Later passed to MWebChromeClient through a cast to Activity, so this view must be created
     * with an Activity context.
     */
    private Context mContext;
    /**
     * One-shot flag set by the caller. The next visited-history update clears the back list and
     * sets it back to false.
     */
    public boolean needClearHistory=false;
    private ProgressBar mProgressBar;
    public WebView mWebView;
    private PageFinished pageFinished;
    /**
     * Inflated on the first load error and then reused. It is attached only while it is showing.
     */
    private View mErrorView;
    private FrameLayout mVideoContainer;
    private View mView;
    private String url;

    /**
     * Gets in-app links. When it is null, such links are swallowed and nothing happens.
     */
    private IJumpToActivity iJumpToActivity;

    public interface IJumpToActivity{
        void jumpToActivity(String url);
    }
    public void setPageFinishedInterface(PageFinished pageFinished) {
        this.pageFinished = pageFinished;
    }

    public void setIJumpToActivity(IJumpToActivity iJumpToActivity) {
        this.iJumpToActivity = iJumpToActivity;
    }

    public interface PageFinished {
        void onPageFinished(String title);
    }
    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so every instance inflates its layout before any
     * public method can run.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    private void initView(Context context){
        // Inflating with this view as root attaches the layout's children directly, so mView and
        // this find the same child views.
        mView = inflate(context, R.layout.layout_webview_progress, this);
        mWebView = mView.findViewById(R.id.webview);
        mVideoContainer = findViewById(R.id.videoContainer);
        mProgressBar = mView.findViewById(R.id.progress_bar);
    }

    /**
     * @desc: 设置右边标题
     */
    public void setRightTitle(final String title) {
        // A null or empty title leaves the label as it was, hidden unless an earlier call showed
        // it.
        if (TextUtils.isEmpty(title)) return;
        TextView rightTV = mView.findViewById(R.id.right_tv);
        rightTV.setText(title);
        rightTV.setVisibility(VISIBLE);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void reload() {
        mWebView.reload();
    }
    /**
     * Fails fast on null. Otherwise it reconfigures the WebView and loads, so every public load
     * goes through initWebview.
     */
    public void loadUrl(final String url) {
        if (url == null) {
            throw new RuntimeException("加载网址不能为空");
        }
        initWebview(url);
    }

    /**
     * @desc: 初始化WebView配置
     */
    @SuppressLint({"JavascriptInterface"})
    private void initWebview(final String url) {
        // Sets up JavaScript, DOM storage, zoom with hidden controls, wide viewport and no-cache
        // loading, then loads the page and attaches the clients.
        WebSettings settings = mWebView.getSettings();
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAppCacheEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setUseWideViewPort(true);
        mWebView.setInitialScale(1);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);//DOM存储
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);
        // setMixedContentMode exists only from API 21, so older devices keep the WebView default
        // for http content inside https pages.
        if (Build.VERSION.SDK_INT >= 21) {
            //不允许https网页加载http内容
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //缩放操作
        settings.setTextZoom(100);

        //添加版本号
        settings.setUserAgentString(settings.getUserAgentString() + " xyapp/" + SystemUtil.getAppVersionName(ContextUtil.getContext()));
        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            // Always returns true, so the WebView never navigates by itself. tel: links open the
            // dialer, links containing the app scheme go to iJumpToActivity, and any other URL is
            // loaded again in this view by hand.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Constant.isLog) Log.e("webview地址=", url);
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    mContext.startActivity(intent);
                }else if (!TextUtils.isEmpty(url) && url.contains("xylc://com.obvonix.xylc")){
                    if (iJumpToActivity != null) {
                        iJumpToActivity.jumpToActivity(url);
                        return true;
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The bar is shown at the start of every load and hidden in onPageFinished.
                mProgressBar.setVisibility(VISIBLE);
                // A new load takes away the error view of an earlier failed one.
                if (mErrorView != null && mErrorView.getParent() != null) {
                    ((ViewGroup) mErrorView.getParent()).removeView(mErrorView);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Uses the WebView's title rather than the URL. For a page without a title
                // element, this may be empty or may fall back to the URL.
                if (pageFinished != null)
                    pageFinished.onPageFinished(mWebView.getTitle());

                mProgressBar.setVisibility(GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The cast requires the WebView's parent in the layout to be a LinearLayout, or
                // this throws ClassCastException on the first error.
                final LinearLayout webParentView = (LinearLayout) mWebView.getParent();
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // Inflated without a parent so that it can be added to webParentView below with
                // explicit MATCH_PARENT params.
                if (mErrorView == null) {
                    mErrorView = LayoutInflater.from(mContext).inflate(R.layout.online_error,
                            null, false);
                }
                // Index 0 puts the error view first in the parent, before the WebView. It is
                // added once while it shows.
                if (mErrorView.getParent() == null) {
                    webParentView.addView(mErrorView, 0, layoutParams);
                }
            }

            /**
             * 开启web返回清除历史
             * @param view
             * @param url
             * @param isReload
             */
            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                // Runs after the WebView records a new entry, so clearHistory drops everything
                // older and the current page becomes the start of the back stack.
                if (needClearHistory) {
                    mWebView.clearHistory();
                    needClearHistory = false;
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // Any certificate error stops the load, and the page is not shown.
                handler.cancel();
            }
        });
        // 设置webchromeclient
        mWebView.setWebChromeClient(new MWebChromeClient((Activity) mContext, mWebView, mProgressBar, mVideoContainer));

        // 设置返回键
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 是否是返回键
                boolean doBack = false;
                // Only a back key-down with history is consumed. Otherwise false lets the key
                // reach other handlers, such as the Activity closing.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && mWebView.canGoBack()) {
                    mWebView.goBack();
                    doBack = true;
                }
                return doBack;
            }
        });
        // 长按监听，交给埋点切面处理
        this.setOnLongClickListener(new OnLongClickListener() {
            // 描述本onLongClick的连接点
            private final JoinPoint.StaticPart longClickPoint = createLongClickPoint();

            // Builds the static join point once per listener, describing onLongClick for the
            // analytics aspect.
            private JoinPoint.StaticPart createLongClickPoint() {
                Factory factory = new Factory("ProgressWebView.java", getClass());
                return factory.makeSJP("method-execution",
                        factory.makeMethodSig("1", "onLongClick", "com.obvonix.xylc.widget.ProgressWebView$3",
                                "android.view.View", "v", "", "boolean"), 247);
            }

            @Override
            public boolean onLongClick(View v) {
                try {
                    ViewOnClickListenerAspectj.aspectOf().onViewLongClickAOP(Factory.makeJP(longClickPoint, this, this, v));
                    return true;
                } catch (Throwable throwable) {
                    throw rethrow(throwable);
                }
            }

            // 原样抛出切面中的异常
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        });
    }


    private void jumpToActivity(String url) {

    }

    /**
     * 返回上一页
     */
    public boolean canBack() {
        // Returns true when there is no history, so the caller should handle back itself. When
        // history exists, it steps the WebView back one page and returns false.
        boolean isBacked = true;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            isBacked = false;
        }
        return isBacked;
    }
}
