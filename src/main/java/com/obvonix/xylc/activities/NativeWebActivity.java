/*
 * Hosts a web page in a ProgressWebView and turns the page's in-app links into native actions. The
 * page URL and display options come from Intent extras read in initData, and the page reports back
 * through onPageFinished, jumpToActivity and onShared. jumpToActivity matches each link against
 * sURIMatcher and builds an Intent that gotoActivity either launches directly (leaving this
 * screen) or launches for result when it targets login or registration. A successful result
 * (request code 10) reloads urlNext with the user code appended. Sharing goes through the
 * SocialShare instance: share() opens its menu, and the HTTP callbacks onSuccess and onFailure
 * fill in the ShareBean it sends.
 */
package com.obvonix.xylc.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.ShareUtils;
import com.obvonix.xylc.utils.ToastUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.ProgressWebView;
import com.obvonix.xylc.widget.share.ShareBean;
import com.obvonix.xylc.widget.share.ShareMedia;
import com.obvonix.xylc.widget.share.SocialShare;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Shows the page at KEY_URL in a ProgressWebView. Links the page hands to jumpToActivity under the
 * com.obvonix.xylc authority are opened as native screens instead of being loaded.
 */
public class NativeWebActivity extends BaseActivity implements ProgressWebView.PageFinished, ProgressWebView.IJumpToActivity,
        HttpUtilNew.RequestListener, SocialShare.SharedCallback, View.OnClickListener {

    /**
     * Extras read from the starting Intent; KEY_TITLE sets the header text, and KEY_SENSOR_TITLE,
     * when non-empty, is passed to setTitle.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_SENSOR_TITLE = "key_sensor_title";
    /**
     * Required extra: initData throws IllegalArgumentException when it is missing or empty.
     */
    public static final String KEY_URL = "url";
    /**
     * Only when this boolean is true is the page's own title copied into the header through
     * onPageFinished.
     */
    public static final String TITLE_DYNAMIC = "title_dynamic";
    /**
     * When false or absent, the screen is locked to portrait.
     */
    public static final String SCREEN_ORIENTATION = "screen_orientation";
    /**
     * 页面中有视频标签
     */
    public static final String PAGE_HAS_VIDEO = "page_has_video";
    /**
     * 后退键实现的功能
     */
    public static final String CLICK_BACK_GO_WHERE = "click_back_go_where";
    /**
     * Created in initData, which then makes it the whole content view.
     */
    private ProgressWebView mWebView;
    /**
     * Share pop-up built in jumpToActivity case 3; cancel_btn dismisses it, so that button is only
     * wired once that case has run.
     */
    private Dialog dialog;
    /**
     * Created lazily by share() with this activity as listener, and reused by onShared to report a
     * finished share.
     */
    private HttpUtilNew mHttpUtil;

    public static final String CONTENT = "content";
    public static final String IMAGEURL = "imageUrl";
    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_PLATFORM = "share_platform";
    /**
     * 分享后是否执行js
     */
    public static final String JS_AFTER_SHARED = "dojs_after_shared";
    /**
     * 分享后是否需要回调
     */
    public static final String SHARED_CALLBACK = "shared_callback";
    /**
     * 显示分享的菜单
     */
    public static final String SHOW_SHARE = "show_share";
    /**
     * Key for the ShareMedia extra read in share(), and also the query parameter name appended by
     * shareContent.
     */
    public static final String SHARE_MEDIA_THIS = "share_media";
    /**
     * 点击返回时直接finish
     */
    public static final String FINISH_NOW = "finish_now";

    /**
     * content, title and imageUrl come from extras in initViewProperty and are used only when a
     * share-content response carries data.
     */
    private String content;
    private String title;
    private String imageUrl;
    /**
     * URL currently loaded; onActivityResult appends the user code to it after login, and
     * onSuccess uses it as the share link.
     */
    private String urlNext;

    /**
     * Codes 1 to 7 pick the branch in jumpToActivity; a URL outside the com.obvonix.xylc authority
     * or these paths matches NO_MATCH (-1), reaches no case, and does nothing.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        sURIMatcher.addURI("com.obvonix.xylc", "html/touzi", 1);
        sURIMatcher.addURI("com.obvonix.xylc", "html/rollin", 2);
        sURIMatcher.addURI("com.obvonix.xylc", "html/share", 3);
        sURIMatcher.addURI("com.obvonix.xylc", "html/zhuce", 4);
        sURIMatcher.addURI("com.obvonix.xylc", "html/denglu", 5);
        // The * matches one path segment, so a link to /html/investmentInfo/B12 matches code 6 and
        // its last segment becomes the bid code.
        sURIMatcher.addURI("com.obvonix.xylc", "html/investmentInfo/*", 6);
        sURIMatcher.addURI("com.obvonix.xylc", "html/close", 7);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_img:
                // With page history, canBack() goes back a page and this screen stays. At the first
                // page, CLICK_BACK_GO_WHERE 1 opens MainTabActivity before finishing.
                if (getIntent().getBooleanExtra(FINISH_NOW, false)) {
                    finish();
                } else if (mWebView.canBack()) {
                    if (getIntent().getIntExtra(CLICK_BACK_GO_WHERE, 0) == 1) {
                        intent = new Intent(NativeWebActivity.this, MainTabActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                    }
                    finish();
                }
                break;
            // When logged in, share() runs and the Intent has no component, so the following
            // gotoActivity call does nothing; otherwise it opens login for result.
            case R.id.share_img:
                intent = new Intent();
                if (!SaveLoginState.getLoginState(getApplicationContext())) {
                    intent.setClass(NativeWebActivity.this, LoginActivityNew.class);
                } else {
                    share();
                }
                gotoActivity(intent, 3);
                break;
            case R.id.cancel_btn:
                dialog.dismiss();
                break;
            case R.id.qq_tv:
                shareContent(SHARE_MEDIA.QQ);
                break;
            case R.id.weixin_tv:
                shareContent(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weixin_circle_tv:
                shareContent(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.zone_tv:
                shareContent(SHARE_MEDIA.QZONE);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview_progress);
        BaseAppManager.getAppManager().addActivity(this);
        initData();
        initWebView();
    }

    /**
     * Fails fast: with no extras or an empty KEY_URL the activity throws instead of showing a
     * blank page.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras == null) {
            throw new IllegalArgumentException("Webview URL is null");
        }
        urlNext = extras.getString(KEY_URL);
        if (TextUtils.isEmpty(urlNext)) {
            throw new IllegalArgumentException("Webview URL is null");
        }
        mWebView = new ProgressWebView(this);
        // The page-finished listener is registered only for TITLE_DYNAMIC, so a fixed KEY_TITLE is
        // not overwritten by the page title.
        if (extras.getBoolean(TITLE_DYNAMIC)) {
            mWebView.setPageFinishedInterface(this);
        }
        mWebView.setIJumpToActivity(this);
        mWebView.loadUrl(urlNext);
        // Replaces the layout set in onCreate, so the header views looked up afterwards are found
        // within this ProgressWebView's content.
        setContentView(mWebView);

        initViewProperty(extras);
    }

    private void initViewProperty(Bundle extras) {
        title = extras.getString(KEY_TITLE);
        imageUrl = extras.getString(IMAGEURL);
        content = extras.getString(CONTENT);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.center_title_tv)).setText(title);
        }
        String sensorTitle = extras.getString(KEY_SENSOR_TITLE);
        if (!TextUtils.isEmpty(sensorTitle)) {
            setTitle(sensorTitle);
        }
        // SHOW_SHARE defaults to true, so the share button is visible unless the caller passes
        // false.
        if (!extras.getBoolean(SHOW_SHARE, true)) {
            findViewById(R.id.share_img).setVisibility(View.GONE);
        } else {
            findViewById(R.id.share_img).setVisibility(View.VISIBLE);
        }

        if (!extras.getBoolean(SCREEN_ORIENTATION)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    /**
     * 初始化
     */
    private void initWebView() {
        // LOAD_NO_CACHE makes the WebView fetch pages from the network instead of its cache.
        WebSettings settings = mWebView.mWebView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

    /**
     * Shares an invitation page whose query holds the current user id and the chosen platform,
     * e.g. invitedUserCode=<uid>&share_media=<platform text>, with a fixed title, the share_desc
     * text and the launcher icon.
     */
    private void shareContent(SHARE_MEDIA share_media) {
        ShareUtils.shareWeb(this,
                Constant.SHARE_HOST + "/html/activity/licai/register/" +
                        "action.html?invitedUserCode="
                        + SaveCurrentUidUtil.getCurrentUid() + "&"
                        + SHARE_MEDIA_THIS + "=" + share_media,
                "pk人脉拿现金，呼唤壕友来赚钱！",
                getResources()
                        .getString(R.string.share_desc), null, R.mipmap.ic_launcher,
                share_media);
    }


    @Override
    public void onPageFinished(String title) {
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.center_title_tv)).setText(title);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // For pages with video, the page is reloaded whenever the screen stops, so it starts over
        // when shown again.
        if (getIntent().getBooleanExtra(PAGE_HAS_VIDEO, false)) {
            mWebView.reload();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the dialog held by the SocialShare instance, which is reached through getInstance
        // rather than owned by this activity.
        SocialShare.getInstance().setDialogNull();
    }

    @Override
    public void jumpToActivity(String url) {
        Uri uri = Uri.parse(url);
        // For /html/investmentInfo/B12 the split gives "", "html", "investmentInfo", "B12", which
        // is why case 6 checks for length 4 and reads args[3].
        String[] args = uri.getPath().split("\\/");
        int match = sURIMatcher.match(uri);
        Intent intent = new Intent();
        int gotoWhere = -1;
        // Cases that set no class (3, 7, 4 or 5 when already logged in, and no match) leave the
        // Intent without a component, so the final gotoActivity call starts nothing.
        switch (match) {
            // Returns to the main tabs on the investment tab and asks it to refresh its data.
            case 1:
                intent.setClass(NativeWebActivity.this,
                        MainTabActivity.class);
                intent.putExtra("is_refresh_data", true);
                intent.putExtra("action_broadcast_receiver", "update_xydingqi");
                intent.putExtra("change_to_fragment", MainTabActivity.INVESTMENT_POSITION);
                break;
            case 2:
                // Logged-out users go to login with flag_gotowhickactivity naming XybabyActivity
                // as the screen to continue to.
                gotoWhere = 2;
                intent.putExtra("shengou_from_where", true);
                if (!SaveLoginState.getLoginState(getApplicationContext())) {
                    intent.putExtra("flag_gotowhickactivity",
                            XybabyActivity.class.getName());
                    intent.setClass(NativeWebActivity.this, LoginActivityNew.class);
                } else {
                    intent.setClass(NativeWebActivity.this, XybabyActivity.class);
                }
                break;
            case 3:
                dialog = DialogUtil.upSlideDialog(NativeWebActivity.this,
                        R.layout.dialog_share_popmenu);
                dialog.findViewById(R.id.qq_tv).setOnClickListener(this);
                dialog.findViewById(R.id.weixin_tv).setOnClickListener(this);
                dialog.findViewById(R.id.weixin_circle_tv).setOnClickListener(this);
                dialog.findViewById(R.id.zone_tv).setOnClickListener(this);
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
                break;
            case 4:
                gotoWhere = 4;
                if (!SaveLoginState.getLoginState(getApplicationContext())) {
                    intent.setClass(NativeWebActivity.this,
                            RegistActivityNew.class);
                }
                break;
            case 5:
                gotoWhere = 5;
                if (!SaveLoginState.getLoginState(getApplicationContext())) {
                    intent.setClass(NativeWebActivity.this,
                            LoginActivityNew.class);
                }
                break;
            case 6:
                gotoWhere = 6;
                // A link without a bid segment still opens the detail screen (or login), just
                // without the Investment extras.
                if (args.length == 4) {
                    Investment investment = new Investment();
                    investment.bidCode = args[3];
                    intent.putExtra(Investment.class.getName(), investment);
                    intent.putExtra(InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
                }
                if (SaveLoginState.getLoginState(getApplicationContext())) {
                    intent.setClass(NativeWebActivity.this, InvestmentDetailActivity.class);
                } else {
                    intent.putExtra("flag_gotowhickactivity",
                            InvestmentDetailActivity.class.getName());
                    intent.setClass(NativeWebActivity.this, LoginActivityNew.class);
                }
                break;
            case 7:
                // RESULT_OK tells a caller that started this screen for result that the page asked
                // to close.
                setResult(RESULT_OK);
                finish();
                break;
        }
        // gotoWhere is passed along, but gotoActivity chooses its behaviour only from the Intent's
        // component.
        gotoActivity(intent, gotoWhere);
    }

    private void gotoActivity(Intent intent, int gotoWhere) {
        // Login and registration open for result with request code 10 and keep this screen, so it
        // can reload after login; any other target replaces this screen, which finishes.
        if (intent.getComponent() != null && !TextUtils.isEmpty(intent.getComponent().getClassName())) {
            if (LoginActivityNew.class.getName().equals(intent.getComponent().getClassName())
                    || RegistActivityNew.class.getName().equals(intent.getComponent().getClassName())) {
                startActivityForResult(intent, 10);
            } else {
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to UMShareAPI first, since sharing screens also report back
        // through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == 10) {
            // Clearing history keeps the pre-login page out of the back stack of the reloaded one.
            mWebView.needClearHistory = true;
            // e.g. page.html?a=1 becomes page.html?a=1&userCode=<uid>, and page.html becomes
            // page.html?userCode=<uid>.
            if (urlNext.contains("?")) {
                urlNext += "&userCode=" + SaveCurrentUidUtil.getCurrentUid(this.getApplicationContext());
            } else {
                urlNext += "?userCode=" + SaveCurrentUidUtil.getCurrentUid(this.getApplicationContext());
            }
            mWebView.loadUrl(urlNext);
        }
    }

    /**
     * 如果没登录，则登录
     */
    private boolean isLogin() {
        if (!SaveLoginState.getLoginState(getApplicationContext())) {
            Intent intent = new Intent(NativeWebActivity.this,
                    LoginActivityNew.class);
            startActivityForResult(intent, 10);
            finish();
            return false;
        }
        return true;
    }

    private void share() {
        if (mHttpUtil == null) {
            mHttpUtil = new HttpUtilNew();
            mHttpUtil.setHttpRequesListener(this);
        }
        // A non-empty SHARE_PLATFORM picks the menu overload that limits platforms and, only when
        // SHARED_CALLBACK is true, passes this activity as callback.
        String sharePlatms = getIntent().getStringExtra(SHARE_PLATFORM);
        boolean callback = getIntent().getBooleanExtra(SHARED_CALLBACK, false);
        if (!TextUtils.isEmpty(sharePlatms)) {
            SocialShare.getInstance().popShareMenu(this, SaveCurrentUidUtil
                            .getCurrentUid(x.app()),
                    mHttpUtil, sharePlatms, callback ? this : null);
        } else {
            SocialShare.getInstance().popShareMenu(this, SaveCurrentUidUtil
                            .getCurrentUid(x.app()),
                    mHttpUtil);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra(SHARE_TYPE))) {
            SocialShare.getInstance().shareType = getIntent()
                    .getStringExtra(SHARE_TYPE);
        }
        // Falls back to web-page sharing when the caller passed no ShareMedia extra.
        if (getIntent().getSerializableExtra(SHARE_MEDIA_THIS) != null) {
            SocialShare.getInstance().setShareMedia((ShareMedia) getIntent().getSerializableExtra(SHARE_MEDIA_THIS));
        } else {
            SocialShare.getInstance().setShareMedia(ShareMedia.SHARE_MEDIA_WEB);
        }
        if (callback) {
            SocialShare.getInstance().setSharedCallback(this);
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        // When share content cannot be fetched, a default bean (app name, share_desc, bundled
        // icon, share_website link) is shared instead.
        if (Constant.SHARE_CONTENT.equals(url)) {
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = getResources().getString(R.string.app_name);
            shareBean.shareDesc = getResources().getString(R.string.share_desc);
            shareBean.sharePic = R.drawable.icon_share;
            shareBean.shareUrl = getResources().getString(
                    R.string.share_website);
            SocialShare.getInstance().shareToOtherPlatm(shareBean);
        } else if (Constant.SHARE_ADD_RECORD.equals(url)) {
            // A failed share record still closes the loading dialog shown in onShared.
            DialogUtil.getInstance().dismissLoadingDialog();
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        if (Constant.SHARE_CONTENT.equals(url)) {
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = getResources().getString(R.string.app_name);
            shareBean.shareDesc = getResources().getString(R.string.share_desc);
            // Defaults are replaced by the extras from initViewProperty only when the response has
            // data; a JSON error before that keeps the defaults, while a missing shareId leaves
            // the page fields set but no shareId.
            shareBean.sharePic = "";
            shareBean.shareUrl = getResources().getString(
                    R.string.share_website);
            try {
                if (!TextUtils.isEmpty(response.data)) {
                    JSONObject jsonObject = new JSONObject(response.data);
                    // imageUrl is treated as a path on SHARE_HOST, so a null extra yields a URL
                    // ending in "null".
                    shareBean.sharePic = Constant.SHARE_HOST + imageUrl;
                    shareBean.shareTitle = title;
                    shareBean.shareDesc = content;
                    shareBean.shareUrl = urlNext;
                    shareBean.shareId = jsonObject.getString("shareId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The bean is handed over whether or not parsing succeeded.
            SocialShare.getInstance().pareShareDatas(shareBean);
        } else if (Constant.SHARE_ADD_RECORD.equals(url)) {
            DialogUtil.getInstance().dismissLoadingDialog();
            // Shows the server message for the share record and closes the loading dialog shown in
            // onShared.
            ToastUtil.showToastShort(NativeWebActivity.this, response.msg);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including those after starting another screen, plays the exit animation.
        overridePendingTransition(R.anim.anim_activity_out_bg, R.anim.anim_activity_out);
    }

    @Override
    public void onShared(String shareId, boolean result) {
        if (result) {
            // Only a successful share is reported, using the shareId from the share-content
            // response, with a loading dialog until the record call answers.
            PayRequest.getInstance().sendSharedSuccess(mHttpUtil, shareId);
            DialogUtil.getInstance().showDataLoading(this, false);
        }
        if (getIntent().getBooleanExtra(JS_AFTER_SHARED, false)) {
            // Tells the page the outcome by calling its xyShareCallBack function with 1 for
            // success or 0 for failure.
            mWebView.loadUrl("javascript:xyShareCallBack(" + (result ? "1" : "0") + ")");
        }
    }
}
