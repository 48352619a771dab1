/*
 * Drives the home screen, switching between a logged-in layout with account amounts and a
 * logged-out layout with promotional rates, and filling both from the last response of one of two
 * endpoints. Lifecycle hooks call updateUserState, refreshView and loadInternetData; refreshView
 * always ends in refreshViewData, which is where every amount text is written. A persisted eye
 * flag decides whether amounts are shown or masked. A coin animation of total income starts only
 * while hasAnimationed is false, and each logged-in data response resets that flag. Recharge and
 * withdrawal first request the account lock status, then branch on lockRequestType when that reply
 * arrives in onSuccess.
 */
package com.obvonix.xylc.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.CouponsActivity;
import com.obvonix.xylc.activities.InvestmentDetailActivity;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.activities.MyAssetActivity;
import com.obvonix.xylc.activities.MyInvestmentActivity;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.RechargeChooseActivity;
import com.obvonix.xylc.activities.RegistActivityNew;
import com.obvonix.xylc.activities.TotalIncomeActivity;
import com.obvonix.xylc.activities.TyjDetailsActivity;
import com.obvonix.xylc.activities.WebActivity;
import com.obvonix.xylc.activities.WithdrawalActivity;
import com.obvonix.xylc.activities.XybabyActivity;
import com.obvonix.xylc.adapters.GalleryPagerAdapter;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.HomeBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.XylcFragment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentLoginIdUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.ButtonUtils;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.MD5Utils;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.LeftIconRightTextView;
import com.obvonix.xylc.widget.LeftImgRightTextView;
import com.obvonix.xylc.widget.ObservableScrollView;
import com.obvonix.xylc.widget.ViewPagerInScrollView;
import com.obvonix.xylc.widget.animation.CoinAnimation;
import com.obvonix.xylc.widget.animation.CoinRotateAnimation;
import com.obvonix.xylc.widget.pullRefresh.PullToRefreshLayout;
import com.obvonix.xylc.widget.statusbar.TopbarAlphaOnScroll;

import java.util.Map;

public class HomeFragmentNew extends XylcFragment implements PullToRefreshLayout.OnRefreshListener {

    /**
     * Logged-out home data from the last UNREGISTEREDOPENAPP response; it stays null until that
     * reply arrives, so refreshViewData and the xybaby and xydingqi clicks check it first.
     */
    private HomeBean homeBean;
    private ObservableScrollView observableScrollView;
    private View topLoginedView;
    private View topLoginOutView;
    private TextView loginWithdrawTV;
    private TextView registRechargeTV;
    private TextView registExpTV;
    private LeftIconRightTextView availableMoneyView;
    private LeftIconRightTextView xybView;
    private LeftIconRightTextView xydingqiView;
    private LeftImgRightTextView experienceMoneyView;
    private LeftIconRightTextView couponsView;
    private LeftIconRightTextView mPointShopView;
    /* 顶部是否登录的控件*/
    private TextView totalIncomeTV;
    private TextView totalMoneyTV;
    private TextView eyeTV;
    private View dingqiView;
    private TextView bottomWanIncomeTV;
    private TextView bottomYearRateTV;
    private TextView bottomInvestDaysTV;
    private ImageView targetIcon;
    private Drawable drawableL;
    private Drawable drawableR;
    private Drawable drawableW;
    private Drawable drawableRe;
    private PullToRefreshLayout pullToRefreshLayout;
    private CoinAnimation coinAnimation;
    /**
     * onSuccess reads this for the lock-status reply: 2 opens withdrawal, and any other value
     * opens the recharge choice screen.
     */
    private int lockRequestType = 0; //记录锁定口令请求，1充值，2提现
    private TopbarAlphaOnScroll topbarAlphaOnScroll;
    public static final String SHENGOU_FROM_WHERE = "shengou_from_where";
    /**
     * True only until the first onResume, which then loads data with the loading view shown.
     */
    private boolean firsInto = true;

    private FragmentCallListener fragmentListener; //fragment监听回调

    public interface FragmentCallListener {
        void loadingDone();//首次加载完成
    }

    public void setFragmentListener(FragmentCallListener listener) {
        fragmentListener = listener;
    }

    public HomeFragmentNew() {
    }

    public static HomeFragmentNew newInstance() {
        HomeFragmentNew fragment = new HomeFragmentNew();
        return fragment;
    }

    /**
     * Shared by the login and registration screens; onActivityResult reloads the page data when
     * either returns RESULT_OK.
     */
    private final int LOGIN_REGIST_REQUESTCODE = 11;

    protected Dialog newerDialog;

    /**
     * -1.0 means no income is known yet, and onWindowFocusChanged checks for it before animating.
     * Because it is a boxed Double it is also the lock object in startCoinAnimation, so each
     * reassignment changes which object gets locked.
     */
    private Double totalIncome = -1.0;

    /**
     * Set when a coin animation starts and cleared by each logged-in data response, so the
     * animation runs once per account load.
     */
    private boolean hasAnimationed = false;

    /*是否在前台*/
    public boolean isForeground = true;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onResume() {
        super.onResume();
        // isForeground is cleared in onPause only when the whole app went to the background, so
        // coming back reloads without a loading view. On the very first resume this branch is
        // skipped because the field starts true.
        if (!isForeground) {
            isForeground = true;
            loadInternetData(false);
            L.hintE("从后台切到了前台");
        }
        // First resume loads with the loading view; firsInto then stays false for the fragment's
        // life.
        if (firsInto) {
            loadInternetData(true);
            firsInto = false;
        }
        // Called before refreshView because refreshView and refreshViewData branch on isLogin.
        updateUserState();
        refreshView();
    }

    /**
     * Last value from onHiddenChanged; each new CoinAnimation receives it when it is created.
     */
    private boolean isHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (!hidden) {
            updateUserState();
            refreshView();

            if (getHomeEyeState()) { //更新总收益金额(金额变化？),没动画也刷下
                totalIncomeTV.setText(MoneyFormatUtil.format(totalIncome));
            }
            // Undoes the pull lock set by startCoinAnimation, because hiding stops the animation
            // before it finishes.
            pullToRefreshLayout.canPullDown = true;
            pullToRefreshLayout.settedPull = false;
            // Writes totalIncome to the same DataManageUtil store that refreshViewData reads for
            // the income text.
            DataManageUtil.setTotalIncome(mContext, totalIncome);
            if (null != topbarAlphaOnScroll) {
                topbarAlphaOnScroll.reStatusBar();
            }
        } else {
            // A hidden fragment keeps no coin animation running.
            if (coinAnimation != null) {
                coinAnimation.stopAnimation();
            }
        }
    }

    /**
     * Window y of the income text; it stays 0 until onWindowFocusChanged measures it, and
     * refreshViewData waits for a non-zero value before animating.
     */
    private int totalIncomeLocation;

    /**
     * Fragments get no such framework callback, so this runs only when another class calls it. It
     * measures the income text, which must already be laid out. It then starts the coins if data
     * has arrived (totalIncome is not -1), they have not run yet, and amounts are visible.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        int[] location = new int[2];
        totalIncomeTV.getLocationInWindow(location);//控件左上角位置
        totalIncomeLocation = location[1];//y轴位置

        if (totalIncome != -1 && !hasAnimationed && getHomeEyeState()) {
            startCoinAnimation();
        }
    }

    @Override
    protected void initView() {
        super.initView();

        addStatusShadingView(0);

        observableScrollView = findViewByIdJ(R.id.osv_home);
        // Fades the top bar as the page scrolls; the object is kept so onHiddenChanged can restore
        // the status bar.
        topbarAlphaOnScroll = new TopbarAlphaOnScroll(observableScrollView, topbarStatusView, getActivity());
        observableScrollView.setScrollViewListener(topbarAlphaOnScroll);

        //未登录和未注册
        loginWithdrawTV = findViewByIdJ(R.id.login_withdraw_btn);
        registRechargeTV = findViewByIdJ(R.id.regist_recharge_btn);
        registExpTV = findViewByIdJ(R.id.regist_btn);
        availableMoneyView = findViewByIdJ(R.id.layout_avaiable);
        xybView = findViewByIdJ(R.id.layout_xybaby);
        xydingqiView = findViewByIdJ(R.id.layout_xydingqi);
        experienceMoneyView = findViewByIdJ(R.id.layout_experience);
        couponsView = findViewByIdJ(R.id.layout_coupon);
        mPointShopView = findViewByIdJ(R.id.layout_point_shop);
        //已经登录的控件
        topLoginedView = findViewByIdJ(R.id.layout_home_logined);
        topLoginOutView = findViewByIdJ(R.id.layout_home_loginout);
        totalIncomeTV = findViewByIdJ(R.id.total_income_tv);
        totalMoneyTV = findViewByIdJ(R.id.total_money_tv);
        eyeTV = findViewByIdJ(R.id.eye_tv);
        dingqiView = findViewByIdJ(R.id.layout_dingqi);
        targetIcon = findViewByIdJ(R.id.target_icon);
        bottomWanIncomeTV = findViewByIdJ(R.id.bottom_wan_income_tv);
        bottomYearRateTV = findViewByIdJ(R.id.bottom_year_rate_tv);
        bottomInvestDaysTV = findViewByIdJ(R.id.bottom_invest_days);
        //相关背景
        pullToRefreshLayout = findViewByIdJ(R.id.pullTo_refreshLayout);

        // Argument 0 repaints from mAccountData without toggling the eye flag.
        if (isLogin) {
            setInvestInfoVisible(0);
        }

        eyeTV.setOnClickListener(this);
        loginWithdrawTV.setOnClickListener(this);
        registRechargeTV.setOnClickListener(this);
        findViewByIdJ(R.id.regist_btn).setOnClickListener(this);
        pullToRefreshLayout.setOnRefreshListener(this);
        //设置项目点击
        xybView.setOnClickListener(this);
        xydingqiView.setOnClickListener(this);
        experienceMoneyView.setOnClickListener(this);
        couponsView.setOnClickListener(this);
        mPointShopView.setOnClickListener(this);
        totalIncomeTV.setOnClickListener(this);
        totalMoneyTV.setOnClickListener(this);
        findViewByIdJ(R.id.layout_dingqi).setOnClickListener(this);
        findViewByIdJ(R.id.layout_avaiable).setOnClickListener(this);

        //初始化轮播图
        ViewPagerInScrollView pager = findViewByIdJ(R.id.view_pager);
        GalleryPagerAdapter galleryPagerAdapter = new GalleryPagerAdapter(mContext, pager);
        pager.setAdapter(galleryPagerAdapter);
        // Keeps up to six pages on each side of the current one alive, and the pager opens on item
        // 2 without a smooth scroll.
        pager.setOffscreenPageLimit(6);
        pager.setCurrentItem(2, false);
    }

    @Override
    protected void dataOnline() {
        super.dataOnline();
    }

    @Override
    protected void initData() {
        super.initData();
        // This fragment receives onSuccess and onFailure for every request sent through
        // httpUtilNew, including the lock-status request.
        httpUtilNew.setHttpRequesListener(this);

        // Loaded once and reused by refreshView for the two top buttons: register, login, withdraw
        // and recharge icons.
        drawableR = getResources().getDrawable(R.drawable.title_signin_n);
        drawableL = getResources().getDrawable(R.drawable.title_login_n);
        drawableW = getResources().getDrawable(R.drawable.title_drawings_n);
        drawableRe = getResources().getDrawable(R.drawable.title_gift);

        updateUserState();

        if (isLogin) {
            registRechargeTV.setVisibility(View.VISIBLE);
        } else {
            registRechargeTV.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新界面显示
     */
    private void refreshView() {
        // Logged in, the buttons become withdraw and recharge, the logged-in header shows and the
        // top background changes. Logged out reverses all of this and hides the recharge button.
        if (isLogin) {
            registRechargeTV.setVisibility(View.VISIBLE);
            availableMoneyView.setVisibility(View.VISIBLE);
            setTextViewDrawable(loginWithdrawTV, drawableW, R.string.withdrawal_name);
            setTextViewDrawable(registRechargeTV, drawableRe, R.string.recharge_title);
            topLoginOutView.setVisibility(View.GONE);
            topLoginedView.setVisibility(View.VISIBLE);
            xybView.setRightLeftVisible(View.GONE); //隐藏向前图标
            Drawable forwardDrawable = getResources().getDrawable(R.drawable.ic_forward_n);
            forwardDrawable.setBounds(0, 0, forwardDrawable.getMinimumWidth(), forwardDrawable.getMinimumHeight());

            findViewByIdJ(R.id.layout_top_bg).setBackgroundResource(R.drawable.bg_homeyellow_n);
        } else {
            registRechargeTV.setVisibility(View.GONE);
            setTextViewDrawable(loginWithdrawTV, drawableL, R.string.login_name);
            setTextViewDrawable(registRechargeTV, drawableR, R.string.register_name);
            topLoginOutView.setVisibility(View.VISIBLE);
            topLoginedView.setVisibility(View.GONE);
            xybView.setRightLeftVisible(View.VISIBLE);

            findViewByIdJ(R.id.layout_top_bg).setBackgroundResource(R.drawable.bg_home_n_wave);
        }
        // Every refreshView call ends here, so the texts always match the current login state.
        refreshViewData();
    }

    private void setTextViewDrawable(TextView textview, Drawable drawable, int resStr) {
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its
        // minimum width and height first and then placed on the left.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textview.setCompoundDrawables(drawable, null, null, null);
        textview.setText(resStr);
    }

    /**
     * 根据账户数据刷新界面
     */
    private void refreshViewData() {
        Drawable eyeDrawable;
        // Logged in reads mAccountData. Logged out needs homeBean, and nothing happens while it is
        // still null.
        if (isLogin) {
            //账户项目刷新
            availableMoneyView.setVisibility(View.VISIBLE);

            couponsView.setRightTextColor(R.color.color_ff674e);
            experienceMoneyView.setRightTextColor(R.color.color_ff674e);
            // Refreshed from the account on every call, even while masked, so the value saved when
            // the eye is toggled is current.
            totalIncome = mAccountData.totalIncome;
            if (getHomeEyeState()) {
                totalIncome = mAccountData.totalIncome;
                // Starts only once per load and only after onWindowFocusChanged has measured the
                // text; if the position is still 0, onWindowFocusChanged starts the animation
                // later instead.
                if (!hasAnimationed && totalIncomeLocation != 0) {
                    startCoinAnimation();
                }

                eyeDrawable = getResources().getDrawable(R.drawable.ic_eye_n);
                availableMoneyView.setRightText(MoneyFormatUtil.format(mAccountData.availableMoney) + "元");
                xybView.setRightText(MoneyFormatUtil.format(mAccountData.xybMoney) + "元");
                xydingqiView.setRightText(MoneyFormatUtil.format(mAccountData.investment) + "元");
                // A zero usable balance with the task flag on shows an earn prompt instead of a
                // zero amount.
                if (mAccountData.usableExpMoney == 0 && mAccountData.showTyjTask) {
                    experienceMoneyView.setRightText("赚体验金");
                } else {
                    experienceMoneyView.setRightText(MoneyFormatUtil.format(mAccountData.usableExpMoney) + "元");
                }
                couponsView.setRightText(mAccountData.couponCount + "张");

                // The income text comes from the DataManageUtil store, not from totalIncome
                // directly.
                totalIncomeTV.setText(MoneyFormatUtil.format(DataManageUtil.getTotalIncome(mContext)));
                totalMoneyTV.setText("总资产(元)" + MoneyFormatUtil.format(mAccountData.total));
            } else {
                // Masked state: every amount is replaced by asterisks and the closed-eye icon is
                // used.
                eyeDrawable = getResources().getDrawable(R.drawable.ic_eye_p);
                availableMoneyView.setRightText("* * *");
                xybView.setRightText("* * *");
                xydingqiView.setRightText("* * *");
                experienceMoneyView.setRightText("* * *");
                couponsView.setRightText("* * *");
                totalIncomeTV.setText("* * * *");
                totalMoneyTV.setText("总资产(元)* * * *");
            }
            eyeDrawable.setBounds(0, 0, eyeDrawable.getMinimumWidth(), eyeDrawable.getMinimumHeight());
            eyeTV.setCompoundDrawables(null, null, eyeDrawable, null);
            // A null product leaves the bottom product card as it was.
            if (mAccountData.product != null) {
                refreshTargetData(mAccountData.product.investRate, mAccountData.product.deadline, mAccountData.product.isForNewcomer);
            }
            // Starts the rotating coin on the experience row, or clears it, according to the
            // usable amount.
            experienceMoneyAnimation(mAccountData.usableExpMoney);
        } else if (homeBean != null) {
            final String yearRateStr = homeBean.yearRate + "%";
            SpannableStringBuilder style = new SpannableStringBuilder(yearRateStr);    //创建样式
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16)); //设置字体大小
            style.setSpan(span, yearRateStr.length() - 1, yearRateStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            double rate = (10000.0 * homeBean.yearRate * homeBean.yearRateCycle / 100.0) / Constant.YEARDAYS;
            xybView.setRightText(homeBean.minXybRate + "%" + "~" + homeBean.maxXybRate + "%");
            xydingqiView.setRightText(homeBean.minRegularlyRate + "%" + "~" + homeBean.maxRegularlyRate + "%");
            experienceMoneyView.setRightText(MoneyFormatUtil.format(homeBean.expMoney) + "元");
            couponsView.setRightText(homeBean.couponCount + "张");
            couponsView.setRightTextColor(R.color.color_333333);
            experienceMoneyView.setRightTextColor(R.color.color_333333);

            // The experience amount is cast to int for the registration title, so 88.5 shows as
            // 88.
            registExpTV.setText(String.format(getResources().getString(R.string.regist_experience_title), String.valueOf((int) homeBean.expMoney)));
            refreshTargetData(homeBean.product.investRate, homeBean.product.deadline, homeBean.product.isForNewcomer);
            experienceMoneyAnimation(homeBean.expMoney);
        }
    }

    /**
     * Clears any running coin animation first so repeated refreshes do not stack animations. With
     * zero or negative money it returns right after clearing; otherwise it hides the row's left
     * image and starts a new rotation.
     */
    private void experienceMoneyAnimation(double expericeMoney) {
        View coinView = findViewByIdJ(R.id.rotate_coin);
        coinView.clearAnimation();
        if (expericeMoney <= 0) {
            return;
        }
        experienceMoneyView.setLeftImgVisible(View.INVISIBLE);
        CoinRotateAnimation animation = new CoinRotateAnimation();
        animation.initAnimation(mContext, coinView);
    }

    /**
     * 底部统一小铜板，改变目标布局的值
     *
     * @param innerRate 年化利率
     */
    private void refreshTargetData(String innerRate, String deadLine, int forNewcomer) {
        // An empty rate hides the whole bottom card.
        if (TextUtils.isEmpty(innerRate)) {
            findViewByIdJ(R.id.layout_dingqi).setVisibility(View.GONE);
        } else {
            findViewByIdJ(R.id.layout_dingqi).setVisibility(View.VISIBLE);
            // Income on 10,000 over the term is 10000 × rate% × days / YEARDAYS. For example, rate
            // "8" and deadline "30" with YEARDAYS 365 gives 10000×8×30/100/365 ≈ 65.75. Both
            // strings must parse as numbers, or Double.valueOf throws NumberFormatException.
            double profit = (10000 * Double.valueOf(innerRate) * Double.valueOf(deadLine) / 100) / Constant.YEARDAYS;
            bottomWanIncomeTV.setText("万元收益可达" + MoneyFormatUtil.formatWithoutRound(profit) + "元");
            bottomYearRateTV.setText(MoneyFormatUtil.format2(innerRate));
            bottomInvestDaysTV.setText(deadLine + "天期限");
            // A newcomer flag of exactly 1 picks the first icon; any other value picks the second.
            if (forNewcomer == 1) {
                targetIcon.setImageResource(R.drawable.ic_xianyudingqi_n);
            } else {
                targetIcon.setImageResource(R.drawable.ic_xinshouzunxiang_n);
            }
        }
    }

    /**
     * 显示新手专享 activity的dialog
     */

    public void showNewerActivityDialog() {

        // Skips while a dialog is already on screen, so repeated taps do not open a second one.
        if (null == newerDialog || !newerDialog.isShowing()) {
            // 未登录状态才显示
            if (!isLogin) {
                //判断是否需要显示。
                boolean isshow = DataManageUtil.isHomeNewerVisible(mContext.getApplicationContext());
                if (isshow) {

                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_newer, null, false);
                    newerDialog = dialog(getActivity(), view, 0, 0, 1.0f, false);

                    newerDialog.show();
                    // Listeners are attached after show; close, login and register all go to
                    // onClick, which dismisses the dialog first.
                    newerDialog.findViewById(R.id.close_iv).setOnClickListener(this);
                    newerDialog.findViewById(R.id.login_tv).setOnClickListener(this);
                    newerDialog.findViewById(R.id.regist_tv).setOnClickListener(this);

                    DataManageUtil.setHomeNewerVisible(mContext.getApplicationContext(), false);
                }
            }
        }
    }
/**
 * ------------------------------可点控件设置-----------------------------------------------
 */

    protected void dismissNewerActivityDialog() {
        // The field is nulled even when the dialog is not showing, so the next
        // showNewerActivityDialog builds a fresh dialog.
        if (null != newerDialog && newerDialog.isShowing()) {
            newerDialog.dismiss();
        }
        newerDialog = null;
    }


    private void startCoinAnimation() {
        // Goes ahead only when DataManageUtil.getTotalIncome returns true for the current income;
        // otherwise nothing changes and hasAnimationed stays false.
        if (DataManageUtil.getTotalIncome(mContext, totalIncome)) {
            // Pull-to-refresh is locked while coins fly; the layout is handed to CoinAnimation,
            // and onHiddenChanged also unlocks it.
            pullToRefreshLayout.canPullDown = false;
            pullToRefreshLayout.settedPull = true;
            synchronized (totalIncome) {
                hasAnimationed = true;
                coinAnimation = new CoinAnimation();
                // Receives the hidden state only at start; a later hide reaches it through
                // stopAnimation in onHiddenChanged.
                coinAnimation.isHidden = isHidden;
                FrameLayout animArea = findViewByIdJ(R.id.layout_topest);
                // Coins are drawn in the topmost frame and aimed at the measured y of the income
                // text.
                coinAnimation.initCoin(mContext, animArea, totalIncomeLocation);
                coinAnimation.incomeTV = totalIncomeTV;
                coinAnimation.totalIncome = totalIncome;
                coinAnimation.pullToRefreshLayout = pullToRefreshLayout;
                coinAnimation.startCoinAnimation();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A single handler serves the page and the newcomer dialog buttons, because both register
        // this fragment as their listener.
        switch (v.getId()) {
            case R.id.total_money_tv:
                startActivityJ(MyAssetActivity.class);
                break;
            case R.id.layout_about_us://了解我们
                startActivityJ(WebActivity.class, "url", Constant.HOME_ABOUT_US, "title", "了解我们");
                break;
            case R.id.total_income_tv://总收益
                startActivityJ(TotalIncomeActivity.class);
                break;
            case R.id.close_iv:
                dismissNewerActivityDialog();
                break;
            case R.id.regist_tv:
                dismissNewerActivityDialog();
                startActivityForResultJ(RegistActivityNew.class, LOGIN_REGIST_REQUESTCODE);
                break;
            case R.id.login_tv:
                dismissNewerActivityDialog();
                userIsLogin();
                break;
            // Uses homeBean's product when logged out and the account's product when logged in.
            case R.id.layout_dingqi:// 首页底部定期的跳转
                Investment investment = new Investment();
                if (!isLogin) { // 非登录的时候走
                    investment.bidCode = homeBean.product.bidCode;
                } else {
                    investment.bidCode = mAccountData.product.bidCode;
                }
                startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), investment, InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
                break;
            case R.id.layout_avaiable:
                startActivityJ(MyAssetActivity.class);
                break;
            case R.id.layout_xybaby:
                // Logged in passes only the activity-time flag. Logged out also passes the min and
                // max rates from homeBean, and the tap does nothing before homeBean loads.
                if (isLogin) {
                    startActivityJ(XybabyActivity.class, "isInActivtyTime", mAccountData.isInActivtyTime);
                } else if (homeBean != null) {
                    startActivityJ(XybabyActivity.class, "xybrate", homeBean.minXybRate, "maxxybrate", homeBean.maxXybRate, "isInActivtyTime", homeBean.isInActivtyTime);
                }
                break;
            case R.id.layout_xydingqi:
                if (isLogin) {
                    startActivityJ(MyInvestmentActivity.class);
                } else {
                    // Without a loaded product code the tap falls back to opening the login
                    // screen.
                    if (homeBean != null && !TextUtils.isEmpty(homeBean.product.bidCode)) {
                        Investment invest = new Investment();
                        invest.bidCode = homeBean.product.bidCode;
                        startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), invest, InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
                    } else {
                        userIsLogin();
                    }
                }
                break;
            case R.id.layout_experience:
                if (isLogin) {
                    startActivityJ(TyjDetailsActivity.class);
                } else {
                    // Forces the stored flag on so the dialog shows even if it has already been
                    // shown once.
                    DataManageUtil.setHomeNewerVisible(mContext.getApplicationContext(), true);
                    showNewerActivityDialog();
                }
                break;
            case R.id.layout_coupon:// 优惠券
                // userIsLogin opens login when logged out, so the coupons screen opens only for a
                // logged-in user.
                if (userIsLogin()) {
                    startActivityJ(CouponsActivity.class);
                }

                break;
            case R.id.layout_point_shop:// 积分商城
                if (isLogin) {
                    String loginId = SaveCurrentLoginIdUtil.getLoginId(getActivity());
                    String currentPhone = SaveCurrentPhoneUtil.getCurrentPhone(getActivity());
                    try {
                        // The URL path is index, then phone, then the MD5Utils.generatePassword
                        // result over phone, login id and a fixed suffix, then the login id; the
                        // login id comes from the value saved in onSuccess.
                        startActivityJ(NativeWebActivity.class, "url",
                                Constant.POINT_SHOP_HOST + "/#/index" + "/" + currentPhone + "/" + MD5Utils.generatePassword(currentPhone + loginId + "SALT_PLACEHOLDER") + "/" + loginId,
                                "title", "积分商城", "title_dynamic", true, "show_share", false);
                    } catch (Exception e) {
                        // Any exception while building the URL or opening the screen is printed,
                        // and the tap does nothing else.
                        e.printStackTrace();
                    }
                } else {
                    startActivityJ(LoginActivityNew.class);
                }
                break;
            case R.id.login_withdraw_btn:   //提现
                // Quick repeated taps are dropped before any request is sent.
                if (ButtonUtils.isFastDoubleClick(R.id.login_withdraw_btn)) return;
                if (userIsLogin()) {
                    if (checkBindBankcard()) {
                        // Stored before sending because the lock reply arrives later in onSuccess,
                        // which reads this value to choose the next screen.
                        lockRequestType = 2;
                        PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                        showDataLoading(false);
                    }
                }
                break;
            case R.id.regist_recharge_btn:    //充值
            // Both buttons share this branch; logged out, they open registration for a result.
            case R.id.regist_btn:   //注册，登录后为充值
                if (isLogin) {
                    if (checkBindBankcard()) {
                        lockRequestType = 1;
                        PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                        showDataLoading(false);
                    }
                } else {
                    startActivityForResultJ(RegistActivityNew.class, LOGIN_REGIST_REQUESTCODE);
                }
                break;

            case R.id.eye_tv:
                // Saves the current income before flipping the flag, so the income text shows this
                // value once amounts are revealed.
                DataManageUtil.setTotalIncome(mContext, totalIncome);
                setInvestInfoVisible(1);
                break;
        }
    }

    /**
     * Returns isLogin, and when it is false also opens login for a result, so callers can gate an
     * action with if (userIsLogin()).
     */
    private boolean userIsLogin() {
        boolean islogin;
        if (!isLogin) {
            startActivityForResultJ(LoginActivityNew.class, LOGIN_REGIST_REQUESTCODE);
            islogin = false;
        } else {
            islogin = true;
        }
        return islogin;
    }

    @Override
    public void onRefresh() {
        // Marks the request as a pull refresh so onSuccess and onFailure end the pull animation
        // with a result code.
        mRefreshType = RefreshType.RefreshPull;
        loadInternetData(false);
    }

    @Override
    public void onLoadMore() {

    }

    private void setInvestInfoVisible(int refresh) {
        // refresh 1 flips the saved eye flag before repainting; any other value only repaints, as
        // initView does with 0.
        boolean visible = getHomeEyeState();
        if (refresh == 1) {
            if (visible) {
                saveHomeEyeState(false);
            } else {
                saveHomeEyeState(true);
            }
        }
        refreshViewData();
    }

    public void loadInternetData(boolean showLoading) {
        // Picks the endpoint by login state and sends it with the current mRefreshType; the reply
        // is dispatched by URL in onSuccess.
        if (isLogin) {
            loginWithBankRequest(mRefreshType);
        } else {
            sendDataRequestWithoutLogin(mRefreshType);
        }
        // loginWithBankRequest shows the loading view itself, so this flag only changes the
        // logged-out request.
        if (showLoading) {
            showDataLoading(false);
        }
    }

    public void sendDataRequestWithoutLogin(RefreshType refreshType) {

        // The endpoint is added to the common head map under "url" before sending.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.ACCESSAPPINTERFACE_UNREGISTEREDOPENAPP);
        httpUtilNew.sendRequest(map);
    }

    public void loginWithBankRequest(RefreshType refreshType) {
        // Unlike the logged-out request, this one records refreshType into mRefreshType.
        mRefreshType = refreshType;
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.ACCESSAPPINTERFACE_INDEXREFRESH);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        // Called on every successful response, not only the first one.
        if (null != fragmentListener) {
            fragmentListener.loadingDone();
        }
        // refreshFinish gets 0 here on success and 1 in onFailure.
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.refreshFinish(0);
        }

        // Dispatch by endpoint: logged-out home data, logged-in account data, or the account lock
        // status.
        if (url.equals(Constant.ACCESSAPPINTERFACE_UNREGISTEREDOPENAPP)) {
            // 未登录
            homeBean = JSON.parseObject(response.data, HomeBean.class);
            // homeBean is also stored through AppPreferences.
            AppPreferences.instance(getActivity()).putObject(homeBean);

            refreshViewData();
        } else if (url.equals(Constant.ACCESSAPPINTERFACE_INDEXREFRESH)) {
            // 已登录
            hasAnimationed = false;
            AccountData data = JSON.parseObject(response.data, AccountData.class);
            // Saved for the point shop URL built in onClick.
            SaveCurrentLoginIdUtil.setLoginId(data.loginId);
            updateData(data);
            refreshViewData();
        } else if (Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {  //查询锁定状态
            int second = PayRequest.getInstance().parseAccountLockData(response);
            // A positive count means the account is locked, and a dialog shows it instead of
            // continuing; zero or less goes on to withdrawal or recharge.
            if (second > 0) {
                DialogUtil.getInstance().accountLockDialog(getActivity(), second);
            } else {
                if (lockRequestType == 2) {
                    startActivityJ(WithdrawalActivity.class);
                } else {
                    startActivityJ(RechargeChooseActivity.class);
                }
            }
        }
    }

    @Override
    public void onFailure(String reUrl, BaseBean response) {
        super.onFailure(reUrl, response);
        // Only a pull refresh has a pull animation to end; other failures leave the layout
        // untouched.
        if (mRefreshType == RefreshType.RefreshPull) {
            pullToRefreshLayout.refreshFinish(1);

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared only when the whole app left the foreground, not when another screen of the app
        // covers this one, so onResume reloads only after a return from the background.
        if (!SystemUtil.isAppOnForeground()) {
            isForeground = false;
        }

        // Coins must not keep animating while the page is not interactive.
        if (null != coinAnimation) {
            coinAnimation.stopAnimation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (null != coinAnimation) {
            coinAnimation.stopAnimation();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result refreshes the login state; the login/register request code also reloads
        // the page data.
        if (resultCode == Activity.RESULT_OK) {
            updateUserState();
            if (requestCode == LOGIN_REGIST_REQUESTCODE || requestCode == LOGIN_REGIST_REQUESTCODE) {
                loadInternetData(false);
            }
        }
    }

    /**
     * 是否登录态显示的信息隐藏和显示
     */
    private void saveHomeEyeState(boolean isVisible) {
        // Stored under "investinf_eye"; getHomeEyeState reads the same key.
        AppPreferences.instance(mContext).putBoolean("investinf_eye", isVisible);
    }

    /**
     * 读取登录态信息是否显示，默认显示
     */
    private boolean getHomeEyeState() {
        // Defaults to true, so amounts are shown until the user first toggles the eye.
        return AppPreferences.instance(mContext).getBoolean("investinf_eye", true);
    }
}
