/*
 * Shows a user's savings-product balances, income and interest rate, and starts the roll-in and
 * roll-out flows. Server replies come back through onSuccess and onFailure, which branch on the
 * request URL, so each flow is a chain of requests. The chain runs from a click, to a time-limit
 * check, to an account-lock check, and then to the roll-in or roll-out screen, an experience-money
 * roll-in, or a choice dialog. The parsed detail bean, the pending roll direction and the
 * after-roll-in flag are fields shared across these callbacks. Screens opened with request codes
 * 11, 12 and 13 report back through onActivityResult, which refreshes the page or sends a login
 * follow-up.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybBean;
import com.obvonix.xylc.base.XybRaiseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.utils.request.XybRateRequest;
import com.obvonix.xylc.widget.ObservableScrollView;
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.dialog.DialogWidgetUtil;
import com.obvonix.xylc.widget.share.ShareBean;
import com.obvonix.xylc.widget.share.SocialShare;
import com.obvonix.xylc.widget.statusbar.StatusBarUtil;
import com.obvonix.xylc.widget.statusbar.TopbarAlphaOnScroll4;

import org.xutils.x;

public class XybabyActivity extends BaseActivity implements View.OnClickListener, DialogWidgetUtil.DialogItemClick {
    /**
     * Starts true, so the first onResume does not refresh. onPause clears it only when the whole
     * app has left the foreground, and onResume then refreshes once and sets it back.
     */
    public boolean isForeground = true;         /*后台*/
    private TextView totalMoneyTV;
    private TextView experienceMoneyTV;
    private TextView totalIncomeTV;
    private TextView yestdayIncomeTV;
    private TextView xybRateTV;
    private TextView xybRateRaisedTV;
    private TextView raisedRateTV;
    private ObservableScrollView observableScrollView;
    /**
     * Stays null until the first non-empty detail response parses. updateView and initExpmoneyTip
     * dereference it, so they run only after that parse, and the lock-status branch checks it for
     * null.
     */
    private XybBean xybBean;
    /**
     * Pending roll direction: 1 means roll in and 0 means roll out. It is set in
     * sendCheckTimeRequest and read only when the account-lock response arrives, and it defaults
     * to 0.
     */
    private int rollType;
    /**
     * Set when experience money is rolled in without a bank number. The next detail response shows
     * the success dialog and clears it again, so the dialog appears once.
     */
    private boolean afterRollinExpMoney = false; /*移入体验金后 */

    protected LinearLayout topbarStatusView;                //共通
    protected LinearLayout topbarShadingBg;                 //共通
    protected StatusBarView statusBarView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xybaby);
        start();
    }      /*顶部状态栏阴影添加*/
    /**
     * Appends the overlay as the last child of layout_topest, so it is drawn above the page
     * content. The status bar view starts at alpha 0. A colour is applied only for a positive
     * resource id, and findViewById passes 0, which keeps the layout's own background.
     */
    protected void addStatusShadingView(int statubarColor) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_status_nav, null, false);
        FrameLayout frameLayout = findViewByIdJ(R.id.layout_topest);
        frameLayout.addView(view, frameLayout.getChildCount());
        topbarStatusView = findViewByIdJ(R.id.layout_status_topbar);
        statusBarView = findViewByIdJ(R.id.status_bar);
        topbarShadingBg = findViewByIdJ(R.id.topbar_shading);
        topbar = findViewByIdJ(R.id.topbar);           //topbar提前声明出来
        statusBarView.setAlpha(0);
        if (statubarColor > 0) {
            findViewByIdJ(R.id.status_bar).setBackgroundColor(getResources().getColor(statubarColor));
        }
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 40, null);
    }
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The status bar is configured after super, once the content view exists.
        super.setContentView(layoutResID);
        setStatusBar();
    }           /*设置状态栏(共通)*/
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only when returning from the background, not on every resume. The detail
        // request is sent only for a logged-in user.
        if (!isForeground) {
            isForeground = true;
            // 刷新处理
            if (isLogin) {
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
            }
            L.hintE("从后台切到了前台");
        }
    }
    @Override
    public void findViewById() {
        // Must run before super.findViewById and before the lines below, because it assigns
        // topbar, topbarShadingBg and statusBarView, which are used at the title and
        // scroll-listener steps.
        addStatusShadingView(0);
        super.findViewById();
        topbar.setCenterText(R.string.title_xybaby);
        observableScrollView = findViewByIdJ(R.id.observable);
        totalMoneyTV = findViewByIdJ(R.id.xyb_total_tv);
        experienceMoneyTV = findViewByIdJ(R.id.experience_money_tv);
        totalIncomeTV = findViewByIdJ(R.id.total_income_tv);
        yestdayIncomeTV = findViewByIdJ(R.id.yesterday_income_tv);
        xybRateTV = findViewByIdJ(R.id.xybrate_tv);
        xybRateRaisedTV = findViewByIdJ(R.id.xybrate_raise_tv);
        raisedRateTV = findViewByIdJ(R.id.raised_info_tv);

        // Receives the top bar, the shading background and the status bar view so that scrolling
        // can act on them. All three must already be assigned.
        observableScrollView.setScrollViewListener(new TopbarAlphaOnScroll4(observableScrollView, topbar,topbarShadingBg, statusBarView, this));

    }
    @Override
    public void initData() {
        super.initData();
        // When logged in, the view is filled later from the detail response in onSuccess. When not
        // logged in, the intent extra fills it now; if the extra is absent, 10.0 is used and shown
        // through format3 followed by "%".
        if (isLogin) {
            XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
            showDataLoading(false);
        } else {        /*未登录*/
            double xybMaxRate = getIntent().getDoubleExtra("maxxybrate", 10.0);
            String maxRateSt = MoneyFormatUtil.format3(xybMaxRate) + "%";
            xybRateTV.setText(maxRateSt);
            raisedRateTV.setText("（最高可达" + maxRateSt + "）");
            // The same max rate is passed as the rate, the base and the max. When not logged in,
            // changeView shows only the max text, so no raise difference is ever computed here.
            changeView(getIntent().getStringExtra("isInActivtyTime"), xybMaxRate, xybMaxRate, xybMaxRate);
        }
    }
    private void updateView() {
        updateUserState();
        // The protocol link is revealed only once the product is purchased, and this code never
        // hides it again.
        if (xybBean.isIsPurchased()) {
            findViewById(R.id.protocol_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.protocol_topline).setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(xybBean.getXybRate() + "%");
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 18));
        ssb.setSpan(as, ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalMoneyTV.setText(MoneyFormatUtil.format(xybBean.getXybTotalMoney()));
        experienceMoneyTV.setText(MoneyFormatUtil.format(xybBean.getExperMoney()));
        totalIncomeTV.setText(MoneyFormatUtil.format(xybBean.getTotalProfit()));
        yestdayIncomeTV.setText(MoneyFormatUtil.format(xybBean.getYestodayTotalProfit()));
        // The current, base and max rates are passed so that changeView can compute the activity
        // raise shown to a logged-in user.
        changeView(getIntent().getStringExtra("isInActivtyTime"), xybBean.getXybRate(), xybBean.getXybBaseRate(), xybBean.getXybMaxRate());
        initExpmoneyTip();
    }
    private void initExpmoneyTip() {
        View expLayout = findViewById(R.id.layout_exp_benifit);
        // The tip is hidden once experience money has been bought, or when there is no positive
        // usable amount.
        if (xybBean.isTyjPurchased || mAccountData.usableExpMoney <= 0) {
            expLayout.setVisibility(View.GONE);
        } else {
            TextView expTV = findViewByIdJ(R.id.exp_benifit_tv);
            expLayout.setVisibility(View.VISIBLE);
            // The expected income is the rate percent divided by 100, times the usable amount,
            // divided by Constant.YEARDAYS. That daily figure is truncated by formatWithoutRound,
            // parsed back to a double and multiplied by 3, so any truncation loss is tripled too.
            double income = Double.parseDouble(MoneyFormatUtil.formatWithoutRound(xybBean.getXybRate() * 1.0 / 100 * mAccountData.usableExpMoney / Constant.YEARDAYS)) * 3;
            expTV.setText("您有" + mAccountData.usableExpMoney + "体验金，转入可得" + MoneyFormatUtil.format(income) + "元收益");
        }
    }
    /**
     * An activityTime of exactly "1" shows the raised-rate layout; any other value, including
     * null, shows the normal one. Either way loading_bg is hidden at the end, so this call also
     * ends the loading overlay.
     */
    private void changeView(String activityTime, double xybRate, double xybBaseRate, double xybMaxRate) {
        if ("1".equals(activityTime)) {
            xybRateRaisedTV.setText(MoneyFormatUtil.format3(xybRate) + "%");
            if (isLogin) {
                // Example: rate 8 and base 6 give a raise of 2, shown as an activity raise. With
                // rate equal to base the difference is 0, and the max rate is shown instead.
                double raisedVale = xybRate - xybBaseRate;
                if (raisedVale > 0) {
                    raisedRateTV.setText("（活动已加息" + MoneyFormatUtil.format3(raisedVale) + "%）");
                } else {
                    raisedRateTV.setText("（最高可达" + MoneyFormatUtil.format3(xybMaxRate) +"%）");
                }
            } else {
                raisedRateTV.setText("（最高可达" + MoneyFormatUtil.format3(xybMaxRate) +"%）");
            }
            findViewById(R.id.layout_xybrate_raise).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_xybrate_normal).setVisibility(View.GONE);
        } else {
            xybRateTV.setText(MoneyFormatUtil.format3(xybRate) + "%");
            findViewById(R.id.layout_xybrate_normal).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_xybrate_raise).setVisibility(View.GONE);
        }
        findViewById(R.id.loading_bg).setVisibility(View.GONE);
    }
    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        if (!isLogin) {
            // Request code 11 marks the login return, and onActivityResult then sends the
            // login-with-bank request.
            startActivityForResultJ(LoginActivityNew.class, 11);
        } else {
            // The share type is set on the shared instance before the menu opens.
            SocialShare.getInstance().shareType = "xyb";
            SocialShare.getInstance().popShareMenu(this, SaveCurrentUidUtil.getCurrentUid(x.app()), httpUtilNew);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_benifit:
            // Both the benefit area and the record link open the same record screen.
            case R.id.record_tv:
                if (!isLogin) {
                    startActivityForResultJ(LoginActivityNew.class, 11);
                } else {
                    startActivityJ(XybRecordActivity.class);
                }
                break;
            case R.id.btn_raise_rate:
                XybRateRequest.getInstance().sendRaiseRateInfoRequest(httpUtilNew);
                showDataLoading(false);
                break;
            case R.id.layout_total_money:
                if (!isLogin) {
                    startActivityForResultJ(LoginActivityNew.class, 11);
                } else {
                    startActivityJ(WebActivity.class, "title", "咸鱼宝总额", "url", Constant.XYB_TOTALMONEY_H5 + mUid);
                }
                break;
            case R.id.exp_money_layout:
                if (!isLogin) {
                    startActivityForResultJ(LoginActivityNew.class, 11);
                } else {
                    // Opens the record screen with DEFAULT_SELECT_POSITION set to 1.
                    startActivityJ(XybRecordActivity.class, XybRecordActivity.DEFAULT_SELECT_POSITION, 1);
                }
                break;
            case R.id.project_trade_detail:
                startActivityJ(WebActivity.class, "title", "交易规则", "url", Constant.XYB_PROJECT_TRADE_DETAIL);
                break;
            case R.id.layout_problem:
                startActivityJ(WebActivity.class, "title", "常见问题", "url", Constant.XYB_QUESTIONS);
                break;
            case R.id.protocol_tv:
                startActivityJ(WebActivity.class, "title", "协议", "right_title", "下载协议",
                        "protocol_type", 3, "key_sensor_title", "定向委托投资管理协议", "url", Constant.XYB_PROTOCOL_DINGXIANG + "?userCode=" + mUid);
                break;
            case R.id.exp_benifit_tv:
            case R.id.rollin_tv:
                // The experience-benefit tip shares the roll-in path, with type 1.
                sendCheckTimeRequest(1);
                break;
            case R.id.rollout_tv:
                sendCheckTimeRequest(0);
                break;
            case R.id.close_iv:
                DialogUtil.getInstance().dismissRollSucceedDialog();
                break;
            case R.id.bind_bankcard_tv:
                DialogUtil.getInstance().dismissRollSucceedDialog();
                startActivityJ(BindBankCardActivity.class, "recharge_money_for_bind_bankcard", "2");
                break;
            case R.id.confirm_btn:
                DialogUtil.getInstance().dismissRaiseRateDialog();
                break;
        }
    }
    private void sendCheckTimeRequest(int type) {
        updateUserState();
        if (!isLogin) {
            startActivityForResultJ(LoginActivityNew.class, 11);
        } else {
            // Proceeds when the user holds any non-zero experience money, or when
            // checkBindBankcard(false) returns true. Otherwise no request is sent and rollType
            // keeps its old value.
            if (mAccountData.usableExpMoney != 0 || checkBindBankcard(false)) {
                rollType = type;
                XybRateRequest.getInstance().sendCheckTimeRequest(httpUtilNew);
                showDataLoading(false);
            }
        }
    }

    //接口访问失败的返回
    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // When the share-content request fails, sharing still goes ahead with local fallback
        // content from resources. Any other failure shows the server message.
        if (Constant.SHARE_CONTENT.equals(url)) {
            ShareBean shareBean = new ShareBean();
            shareBean.shareTitle = getResources().getString(R.string.app_name);
            shareBean.shareDesc = getResources().getString(R.string.share_desc);
            shareBean.sharePic = R.drawable.icon_share;
            shareBean.shareUrl = getResources().getString(R.string.share_website);
            SocialShare.getInstance().shareToOtherPlatm(shareBean);
        } else {
            DialogUtil.promptDialog(this, R.mipmap.ic_launcher, response.msg);
        }
    }
    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.SHARE_CONTENT.equals(url)) {
            SocialShare.getInstance().pareShareDatas(response);
        } else if (Constant.CHECK_ROLL_IN_OUT_TIMELIMIT.equals(url)) {
            // A passed time-limit check only moves the chain on to the account-lock status
            // request. The roll screens open from that later reply.
            PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
            showDataLoading(false);
        } else if (Constant.XYB_MYDETAIL.equals(url)) {                                          //xyb主页面 : 定期投资总额
            String dispoResult = response.data;
            // Empty data leaves the view and xybBean as they were.
            if (!TextUtils.isEmpty(dispoResult)) {
                // The pending success dialog is shown before the new bean is parsed, using the
                // current usable experience amount.
                if (afterRollinExpMoney) {
                    afterRollinExpMoney = false;
                    DialogUtil.getInstance().showRollSucceedDialog(this, mAccountData.usableExpMoney);
                }
                xybBean = JSON.parseObject(dispoResult, XybBean.class);
                if (xybBean != null) {
                    updateView();
                } else {
                    DialogUtil.promptDialog(this, R.mipmap.ic_launcher, "数据获取失败");
                }
            }
        } else if (url.equals(Constant.ACCESSAPPINTERFACE_INDEXREFRESH)) {
            // After the account data is refreshed, the detail is requested again, so the page is
            // rebuilt from the next detail response.
            AccountData accountData = JSON.parseObject(response.data, AccountData.class);

            updateData(accountData);
            updateUserState();

            XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);        /*刷新在回调中请求 公共*/
            showDataLoading(false);

        } else if (Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {
            // A positive value is the remaining lock time in seconds and shows the lock dialog.
            // Zero or below lets the stored rollType decide which screen opens.
            int seconds = PayRequest.getInstance().parseAccountLockData(response);
            if (seconds > 0) {
                DialogUtil.getInstance().accountLockDialog(this, seconds);
            } else {                                                                /*锁定风险时间外*/
                if (rollType == 0) {                                                /*1转入 0转出 */
                    startActivityForResultJ(XyBabyRolloutActivity.class, 12);
                } else if (rollType == 1){
                    // With no experience money, the normal roll-in screen opens. Otherwise
                    // experience money goes in first, and a choice is offered only after it has
                    // been bought once, or while the details are not known.
                    if (mAccountData.usableExpMoney == 0) {                           /*直接转入*/
                        startActivityForResultJ(XyBabyRollInActivity.class, 13);
                    } else {                                                        /*有体验金*/
                        // A null bean falls into the dialog branch, so the user chooses instead of
                        // money being rolled in automatically.
                        if (xybBean != null && !xybBean.isTyjPurchased) {               /*没有买过-->直接转入体验金*/
                            XybRateRequest.getInstance().sendTyjRollInRequest(httpUtilNew, mAccountData.usableExpMoney);
                            showDataLoading(false);
                        } else {                                                        /*买过-->弹框选择*/
                            DialogWidgetUtil.getInstance().rollInDialog(this, mAccountData, this);
                        }
                    }
                }
            }
        } else if (url.equals(Constant.LQB_EXPMONEYINTOLQB)) {
            receiverToUpdateData(new int[]{0});
            // With no bank number on file, the flag is set and the detail is refreshed, and the
            // success dialog appears when that response arrives. With a bank number, the success
            // screen opens with code 12, and an OK result from it refreshes the page.
            if (TextUtils.isEmpty(mAccountData.bankNum)) {
                afterRollinExpMoney = true;
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);        /*刷新在回调中请求*/
                showDataLoading(false);
            } else {
                startActivityForResultJ(ExperienceMoneySucceedActivity.class, 12, "experience_money", MoneyFormatUtil.format(mAccountData.usableExpMoney));
            }
        } else if (Constant.XYB_RAISE_RATE_INFO.equals(url)) {
            // The parsed raise-rate info is shown in a dialog, which the confirm_btn click
            // dismisses.
            XybRaiseBean xybRaiseBean = JSON.parseObject(response.data, XybRaiseBean.class);
            DialogUtil.getInstance().showRaiseRateDialog(this, xybRaiseBean);
        }
    }

    @Override
    public void itemClick(int item) {
        // Items come from rollInDialog: 0 opens the normal roll-in, 1 rolls in experience money,
        // and 2 goes to bank-card binding.
        if (item == 0) {                          //直接转入
            startActivityForResultJ(XyBabyRollInActivity.class, 13);
        } else if (item == 1) {                   //体验金转入
            if (TextUtils.isEmpty(mAccountData.bankNum)) {
                // Flags the success dialog only when no bank number is on file, matching the
                // LQB_EXPMONEYINTOLQB handler.
                afterRollinExpMoney = true;
            }
            XybRateRequest.getInstance().sendTyjRollInRequest(httpUtilNew, mAccountData.usableExpMoney);
            showDataLoading(false);
        } else if (item == 2) {
            gotoBindBankcarkActivity(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Switching to another screen of this app keeps the flag true, so returning from it does
        // not trigger a refresh.
        if (!SystemUtil.isAppOnForeground()) {
            isForeground = false;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are acted on. Codes 12 (roll-out or experience success) and 13 (roll-in)
        // refresh the detail, and code 11 (login) sends the login-with-bank request.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12 || requestCode == 13) {
                updateUserState();
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);        /*刷新在回调中请求*/
                showDataLoading(false);
            } else if (requestCode == 11) {
                PayRequest.getInstance().loginWithBankRequest(httpUtilNew);
                showDataLoading(false);
            }
        }
    }
}
