/*
 * Shows the detail screen for the Xyb savings product: its rate, a sample income line, the user's
 * totals and experience money. Tapping roll in or roll out goes through a chain of requests, each
 * started in onSuccess when the previous URL succeeds: time check, then account lock, then either
 * a new screen or an experience-money roll-in. Logged-out users see rates taken from intent
 * extras, and login or money actions return through onActivityResult with codes 11, 12 or 13. The
 * fields rollType and afterRollinExpMoney carry the user's choice across these asynchronous
 * callbacks.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybBean;
import com.obvonix.xylc.base.XybRaiseBean;
import com.obvonix.xylc.basecommonly.BaseStatusbarActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.utils.request.XybRateRequest;
import com.obvonix.xylc.widget.ObservableScrollView;
import com.obvonix.xylc.widget.dialog.DialogWidgetUtil;
import com.obvonix.xylc.widget.share.ShareBean;
import com.obvonix.xylc.widget.share.SocialShare;
import com.obvonix.xylc.widget.statusbar.TopbarAlphaOnScroll4;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class XybabyDetailActivity extends BaseStatusbarActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, DialogWidgetUtil.DialogItemClick {
    /**
     * Set false in onPause only when the whole app leaves the foreground; onResume uses it to
     * refresh the detail once when the app comes back.
     */
    public boolean isForeground = true;
    private SeekBar seekBar;
    private ObservableScrollView observableScrollView;
    private TextView wanIncomeTV;
    private TextView totalMoneyTV;
    private TextView experienceMoneyTV;
    private XybBean xybBean;
    private View raisedView;
    private TextView raisedRateTV;
    private TextView baseRateTV;
    /**
     * Highest yearly rate in percent, used by dynamicSetText for the sample income; it comes from
     * the intent when logged out and from xybBean after loading.
     */
    private double maxYearRate;
    /**
     * 0 means roll out and 1 means roll in; stored by sendCheckTimeRequest and read when the
     * account lock status response arrives.
     */
    private int rollType;
    /**
     * Set before an experience-money roll-in when no bank card is bound, so the next detail
     * response shows the roll-succeed dialog once and clears the flag.
     */
    private boolean afterRollinExpMoney = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xybaby_detail);
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //咸鱼宝详情从后台切到前台
        if (!isForeground) {
            isForeground = true;
            if (isLogin)
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
            L.hintE("从后台切到了前台");
        }
    }

    @Override
    public void findViewById() {
        addStatusShadingView(0);
        super.findViewById();
        topbar.setCenterText(R.string.title_xybaby);
        observableScrollView = findViewByIdJ(R.id.observable);
        seekBar = findViewByIdJ(R.id.seekbar);
        wanIncomeTV = findViewByIdJ(R.id.wan_income_tv);
        totalMoneyTV = findViewByIdJ(R.id.xyb_total_tv);
        experienceMoneyTV = findViewByIdJ(R.id.experience_money_tv);
        raisedView = findViewById(R.id.layout_raised_info);
        raisedRateTV = findViewByIdJ(R.id.raised_rate_tv);
        baseRateTV = findViewByIdJ(R.id.xybrate_base);

        // The top bar, its shading and the status bar view get their transparency from the scroll
        // position through this listener.
        observableScrollView.setScrollViewListener(new TopbarAlphaOnScroll4(observableScrollView, topbar, topbarShadingBg, statusBarView, this));
    }

    @Override
    public void setListener() {
        super.setListener();
        seekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Logged-in users wait for the XYB_MYDETAIL response, which fills the views through
        // updateView; the loading view stays until then.
        if (isLogin) {
            XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
            showDataLoading(false);
        } else {
            // Falls back to 10 when the extra is missing, and the same value is passed as current,
            // base and max rate, so no raise difference can show.
            maxYearRate = getIntent().getDoubleExtra("maxxybrate", 10);
            changeViewByRaise(getIntent().getStringExtra("isInActivtyTime"), maxYearRate, maxYearRate, maxYearRate);
            findViewById(R.id.loading_bg).setVisibility(View.GONE);
            // Matches the seek bar's middle step, which is 10000 in setDefaultSeekbar.
            dynamicSetText(10000);
        }

    }

    /**
     * 更新咸鱼宝界面
     */
    private void updateView() {
        updateUserState();
        // The protocol link is only made visible here, never hidden, so it stays visible after any
        // later refresh.
        if (xybBean.isIsPurchased())
            findViewById(R.id.protocol_tv).setVisibility(View.VISIBLE);

        topbar.setRightBtnVisible(View.VISIBLE);
        maxYearRate = xybBean.getXybMaxRate();
        dynamicSetText(10000);
        totalMoneyTV.setText(MoneyFormatUtil.format(xybBean.getXybTotalMoney()));
        experienceMoneyTV.setText(MoneyFormatUtil.format(xybBean.getExperMoney()));

        findViewById(R.id.loading_bg).setVisibility(View.GONE);
        // Runs after maxYearRate is updated, and the raise view chosen here depends on the
        // isInActivtyTime flag from the response.
        changeViewByRaise(xybBean.getIsInActivtyTime(), xybBean.getXybRate(), xybBean.getXybBaseRate(), xybBean.getXybMaxRate());
        initExpmoneyTip();
    }

    private void initExpmoneyTip() {
        View expLayout = findViewById(R.id.layout_exp_benifit);
        double income = 0;
        // The tip shows only when the user has not yet put experience money in and still has some
        // to use; otherwise the layout is hidden.
        if (!xybBean.isTyjPurchased && mAccountData.usableExpMoney > 0) {
            TextView expTV = findViewByIdJ(R.id.exp_benifit_tv);
            expLayout.setVisibility(View.VISIBLE);
            // Daily income is rate/100 × experience money / YEARDAYS, cut off without rounding,
            // then multiplied by 3 for three days; for example a rate of 6 on 10000 gives 600 a
            // year before the division by YEARDAYS.
            income = Double.parseDouble(MoneyFormatUtil.formatWithoutRound(xybBean.getXybRate() * 1.0 / 100 * mAccountData.usableExpMoney / Constant.YEARDAYS)) * 3;
            expTV.setText("您有" + mAccountData.usableExpMoney + "体验金，转入可得" + MoneyFormatUtil.format(income) + "元收益");
        } else
            expLayout.setVisibility(View.GONE);

    }

    /**
     * 加息时更换加息视图
     *
     * @param isInActivtyTime
     * @param xybRate
     * @param xybBaseRate
     * @param xybMaxRate
     */
    private void changeViewByRaise(String isInActivtyTime, double xybRate, double xybBaseRate, double xybMaxRate) {
        // Only the string "1" counts as the activity period; null or any other value shows the
        // plain yearly rate layout.
        if ("1".equals(isInActivtyTime)) {
            //加息时候，隐藏年化率视图
            findViewById(R.id.title_year_rate).setVisibility(View.GONE);
            findViewById(R.id.layout_year_rate).setVisibility(View.GONE);
            findViewById(R.id.view_space).setVisibility(View.GONE);
            findViewById(R.id.layout_xyb_key).setVisibility(View.GONE);
            findViewById(R.id.xybaby_raise).setVisibility(View.VISIBLE);
            showRaiseRateInfo(xybRate, xybBaseRate, xybMaxRate);
        } else {
            TextView xybRateTV = findViewByIdJ(R.id.xybrate_tv);
            xybRateTV.setText(MoneyFormatUtil.format3(xybRate));
            findViewById(R.id.title_year_rate).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_year_rate).setVisibility(View.VISIBLE);
            findViewById(R.id.view_space).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_xyb_key).setVisibility(View.VISIBLE);
            findViewById(R.id.xybaby_raise).setVisibility(View.GONE);
        }

    }

    /**
     * 活动期间，显示加息详情
     *
     * @param xybRate
     * @param xybBaseRate
     * @param xybMaxRate
     */
    private void showRaiseRateInfo(double xybRate, double xybBaseRate, double xybMaxRate) {
        // Logged-out users always see the "最高可达" max-rate text; logged-in users see the raised
        // part instead when their rate is above the base rate.
        baseRateTV.setText(MoneyFormatUtil.format3(xybBaseRate));
        if (isLogin) {
            TextView textView = findViewByIdJ(R.id.maxrate_tv);
            findViewById(R.id.maxrate_tv).setVisibility(View.GONE);
            // The extra shown is the difference: a rate of 7.5 with a base of 6 shows "1.5%".
            if (xybRate > xybBaseRate) {
                textView.setVisibility(View.GONE);
                raisedView.setVisibility(View.VISIBLE);
                raisedRateTV.setText(MoneyFormatUtil.format3(xybRate - xybBaseRate) + "%");
            } else {
                raisedView.setVisibility(View.GONE);
                textView.setText("最高可达" + xybMaxRate + "%");
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            raisedView.setVisibility(View.GONE);
            TextView textView = findViewByIdJ(R.id.maxrate_tv);
            textView.setText("最高可达" + xybMaxRate + "%");
            textView.setVisibility(View.VISIBLE);
        }
    }

    private void dynamicSetText(double money) {
        // Only 10000 gets a thousands separator; any other amount is shown in Double's own string
        // form.
        String moneyStr = money == 10000 ? "10,000" : money + "";
        // Income is maxYearRate × money / 100 / YEARDAYS, cut off without rounding and then
        // multiplied by 30 days; with a rate of 10 and 10000 that is 1000 a year before the
        // division.
        String income = MoneyFormatUtil.format(Double.valueOf(MoneyFormatUtil.formatWithoutRound(maxYearRate * money / 100 / Constant.YEARDAYS)) * 30);
        SpannableStringBuilder ssb2 = new SpannableStringBuilder("投资" + moneyStr + "元，30天最高可赚" + income + "元");

        ForegroundColorSpan fcs1 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff8546));
        ForegroundColorSpan fcs2 = new ForegroundColorSpan(getResources().getColor(R.color.color_ff8546));
        // Offset 2 skips "投资", so the first span colours exactly the amount.
        ssb2.setSpan(fcs1, 2, 2 + moneyStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // The second span starts after the amount plus the 9 characters of "元，30天最高可赚" and stops
        // before the final "元", so only the income is coloured.
        ssb2.setSpan(fcs2, 2 + moneyStr.length() + 9, ssb2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        wanIncomeTV.setText(ssb2);
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        // A logged-out user is sent to login with request code 11, and onActivityResult then
        // reloads the account data.
        if (!isLogin) {
            startActivityForResultJ(LoginActivityNew.class, 11);
        } else {
            SocialShare.getInstance().shareType = "xyb";
            SocialShare.getInstance().popShareMenu(this, SaveCurrentUidUtil.getCurrentUid(x.app()), httpUtilNew);
        }
    }

    @Override
    public void leftBtnClick() {
        // The ex_flag extra makes closing this screen report RESULT_OK to the screen that opened
        // it.
        if (getIntent().getBooleanExtra("ex_flag", false))
            setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Routing back through leftBtnClick lets the system back key return the same result as the
        // top bar button.
        leftBtnClick();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_total_money://咸鱼宝总额
                if (!isLogin)
                    startActivityForResultJ(LoginActivityNew.class, 11);
                else
                    startActivityJ(WebActivity.class, "title", "咸鱼宝总额", "url", Constant.XYB_TOTALMONEY_H5 + mUid);
                break;
            case R.id.exp_money_layout://体验金
                if (!isLogin)
                    startActivityForResultJ(LoginActivityNew.class, 11);
                else
                    startActivityJ(XybRecordActivity.class, XybRecordActivity.DEFAULT_SELECT_POSITION, 1);
                break;
            case R.id.project_trade_detail://查看交易规则
                startActivityJ(WebActivity.class, "title", "交易规则", "url", Constant.XYB_PROJECT_TRADE_DETAIL);
                break;
            case R.id.layout_problem://常见问题
                startActivityJ(WebActivity.class, "title", "常见问题", "url", Constant.XYB_QUESTIONS);
                break;
            case R.id.protocol_tv:
                startActivityJ(WebActivity.class, "title", "协议",
                        "right_title", "下载协议", "protocol_type", 3, "key_sensor_title",
                        "定向委托投资管理协议", "url", Constant.XYB_PROTOCOL_DINGXIANG + "?userCode=" + mUid);
                break;
            case R.id.exp_benifit_tv://体验金tip转入
            // The tip and the roll-in button both start the roll-in flow with type 1.
            case R.id.rollin_tv://转入
                sendCheckTimeRequest(1);
                break;
            case R.id.rollout_tv://转出
                sendCheckTimeRequest(0);
                break;
            case R.id.close_iv://体验金转成功弹框底部关闭按钮
                DialogUtil.getInstance().dismissRollSucceedDialog();
                break;
            case R.id.bind_bankcard_tv://体验金转入，绑卡
                DialogUtil.getInstance().dismissRollSucceedDialog();
                startActivityJ(BindBankCardActivity.class, "recharge_money_for_bind_bankcard", "2");
                break;
            case R.id.btn_raise_rate://查看更多加息
                // The reply arrives in onSuccess under XYB_RAISE_RATE_INFO and opens the
                // raise-rate dialog.
                XybRateRequest.getInstance().sendRaiseRateInfoRequest(httpUtilNew);
                showDataLoading(false);
                break;
            case R.id.confirm_btn://加息确认
                DialogUtil.getInstance().dismissRaiseRateDialog();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        LogUtil.e("进度=" + progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.e("onStopTrackingTouch进度=", seekBar.getProgress() + "");
        // The bar is only snapped to a step when the user lets go; onProgressChanged just logs the
        // value.
        setDefaultSeekbar(seekBar.getProgress());

    }

    /**
     * Snaps any progress to one of five steps and shows its amount: 0→1000, 25→5000, 50→10000,
     * 75→20000, 100→50000. For example 40 snaps to 50 and shows 10000. Values 75 and 88 match the
     * earlier branch first, so 75 stays at 75 and 88 goes to 100.
     */
    private void setDefaultSeekbar(int progress) {
        if (progress >= 0 && progress < 13) {
            seekBar.setProgress(0);
            dynamicSetText(1000);
        } else if (progress >= 13 && progress < 25) {
            seekBar.setProgress(25);
            dynamicSetText(5000);
        } else if (progress >= 25 && progress < 38) {
            seekBar.setProgress(25);
            dynamicSetText(5000);
        } else if (progress >= 38 && progress < 50) {
            seekBar.setProgress(50);
            dynamicSetText(10000);
        } else if (progress >= 50 && progress < 68) {
            seekBar.setProgress(50);
            dynamicSetText(10000);
        } else if (progress >= 68 && progress <= 75) {
            seekBar.setProgress(75);
            dynamicSetText(20000);
        } else if (progress >= 75 && progress <= 88) {
            seekBar.setProgress(75);
            dynamicSetText(20000);
        } else if (progress >= 88 && progress <= 100) {
            seekBar.setProgress(100);
            dynamicSetText(50000);
        }
    }

    private void sendCheckTimeRequest(int rollType) {
        // Refreshes isLogin and mAccountData before checking them.
        updateUserState();
        if (!isLogin)
            startActivityForResultJ(LoginActivityNew.class, 11);
        else if (mAccountData.usableExpMoney != 0 || checkBindBankcard(false)) {//没有体验金，就判断是否绑卡了，绑定了才能转入
            this.rollType = rollType;
            XybRateRequest.getInstance().sendCheckTimeRequest(httpUtilNew);
            showDataLoading(false);
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // When share content fails to load, the share still goes ahead with the app name,
        // description, icon and website from resources; any other failure shows the server
        // message.
        if (Constant.SHARE_CONTENT.equals(url)) {//分享内容获取失败，使用默认内容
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
            // A passed time check leads to the account lock query; the roll decision is made once
            // that reply arrives.
            PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
            showDataLoading(false);
        } else if (Constant.XYB_MYDETAIL.equals(url)) {
            // The success dialog is shown before the new detail is parsed, and uses the experience
            // amount already held in mAccountData.
            if (afterRollinExpMoney) {//体验金转入成功，弹转入成功弹框
                afterRollinExpMoney = false;
                DialogUtil.getInstance().showRollSucceedDialog(this, mAccountData.usableExpMoney);
            }
            String dispoResult = response.data;
            // An empty data string is ignored without a message; only a parse that yields null
            // shows the failure prompt.
            if (!TextUtils.isEmpty(dispoResult)) {
                xybBean = JSON.parseObject(dispoResult, XybBean.class);
                if (xybBean != null) {
                    updateView();
                } else
                    DialogUtil.promptDialog(this, R.mipmap.ic_launcher, "数据获取失败");
            }
        } else if (url.equals(Constant.ACCESSAPPINTERFACE_INDEXREFRESH)) {//登陆返回，更新用户信息
            // After login the account data is stored first, so updateUserState and the detail
            // request see the logged-in user.
            AccountData accountData = JSON.parseObject(response.data, AccountData.class);

            updateData(accountData);
            updateUserState();
            XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
            showDataLoading(false);
        } else if (Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {//查询账户锁定状态
            int seconds = PayRequest.getInstance().parseAccountLockData(response);//账户锁定剩余秒数
            // A positive value is the number of seconds the account stays locked; only then is the
            // lock dialog shown and the roll flow stopped.
            if (seconds > 0)
                DialogUtil.getInstance().accountLockDialog(this, seconds);
            else if (rollType == 0)
                startActivityForResultJ(XyBabyRolloutActivity.class, 12);
            else if (rollType == 1) {
                updateUserState();
                // Checked in order: a screen opened with ex_flag and holding experience money, or
                // a user who has never rolled in experience money, rolls it in directly. With no
                // experience money the real-money roll-in opens; otherwise the user chooses in a
                // dialog.
                if (getIntent().getBooleanExtra("ex_flag", false) && mAccountData.usableExpMoney != 0) {//体验金提示tip转入，直接加入咸鱼宝转入体验金时
                    XybRateRequest.getInstance().sendTyjRollInRequest(httpUtilNew, mAccountData.usableExpMoney);
                    showDataLoading(false);
                } else if (xybBean != null && !xybBean.isTyjPurchased) {//新用户，第一次体验金转入
                    XybRateRequest.getInstance().sendTyjRollInRequest(httpUtilNew, mAccountData.usableExpMoney);
                    showDataLoading(false);
                } else if (mAccountData.usableExpMoney == 0)
                    startActivityJ(XyBabyRollInActivity.class, "shengou_from_where", true);
                else //老数据，弹框选择是使用体验金转入，还是直接转入真钱咸鱼宝
                    DialogWidgetUtil.getInstance().rollInDialog(this, mAccountData, this);
            }
        } else if (url.equals(Constant.LQB_EXPMONEYINTOLQB)) {//体验金转入成功
            // Broadcast or notify other screens to update their data with type 1, through the base
            // class.
            receiverToUpdateData(1);
            //无银行卡，弹体验金收益弹框。有银行卡，弹收益屏
            if (TextUtils.isEmpty(mAccountData.bankNum)) {
                afterRollinExpMoney = true;
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
                showDataLoading(false);//刷新界面，弹框显示
            } else
                startActivityForResultJ(ExperienceMoneySucceedActivity.class, 12, "experience_money", MoneyFormatUtil.format(mAccountData.usableExpMoney));
        } else if (Constant.XYB_RAISE_RATE_INFO.equals(url)) {
            XybRaiseBean xybRaiseBean = JSON.parseObject(response.data, XybRaiseBean.class);
            DialogUtil.getInstance().showRaiseRateDialog(this, xybRaiseBean);
        }
    }

    @Override
    public void itemClick(int item) {
        // Item 0 is the real-money roll-in, item 1 the experience-money roll-in and item 2 bank
        // card binding, as offered by the roll-in dialog.
        if (item == 0) {//真钱转入
            startActivityForResultJ(XyBabyRollInActivity.class, 13);
        }
        else if (item == 1) {//使用体验金转入
            // Same rule as the LQB_EXPMONEYINTOLQB branch: with no bank card the success dialog is
            // shown after the next detail refresh.
            if (TextUtils.isEmpty(mAccountData.bankNum))
                afterRollinExpMoney = true;
            XybRateRequest.getInstance().sendTyjRollInRequest(httpUtilNew, mAccountData.usableExpMoney);
            showDataLoading(false);
        }
        else if (item == 2)
            gotoBindBankcarkActivity(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause caused by moving to another screen of the app leaves isForeground true.
        if (!SystemUtil.isAppOnForeground())
            isForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers work here: codes 12 and 13 (after rolling money in or out)
        // reload the detail, and 11 (login) reloads account data, whose reply then requests the
        // detail.
        if (resultCode == RESULT_OK) {
            //更新账户余额，更新咸鱼宝相关信息
            if (requestCode == 12 || requestCode == 13) {
                updateUserState();
                XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
                showDataLoading(false);
            } else if (requestCode == 11) {
                PayRequest.getInstance().loginWithBankRequest(httpUtilNew);
                showDataLoading(false);
            }
        }
    }
}
