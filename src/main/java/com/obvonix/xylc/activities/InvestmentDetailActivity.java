/*
 * Shows the details of one investment target and starts the purchase flow for it. initIntent reads
 * an Investment and an InvestmentDetailsType from the intent, and initData sends the target-detail
 * and investment-log requests by bidCode through one HttpUtilNew, whose replies onSuccess routes
 * by URL. A detail reply loads three web pages and, through initInvestmentData, fills the summary
 * views and copies the fresh values back into mInvestment, the object later handed to
 * InvestConfirmActivity. The invest button runs a chain of login check, bank-card check, newcomer
 * check, risk-assessment prompt, risk-level confirmation and account-lock request, and the lock
 * reply decides whether the confirm screen opens. confirmDialog and loadingDailog are shared
 * fields that each method clears back to null after dismissing.
 */
package com.obvonix.xylc.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.InvestmentLogListAdapter;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.BorrowInfoBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.base.InvestmentLog;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.enums.StartInvestmentType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.ArithUtil;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.JSONUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.request.HttpUtilNew;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.CountDownView;
import com.obvonix.xylc.widget.ListViewInNestedScrollview;
import com.obvonix.xylc.widget.StatusBarView;
import com.obvonix.xylc.widget.Topbar;
import com.obvonix.xylc.widget.pulltodetail.GradationScrollView;
import com.obvonix.xylc.widget.pulltodetail.ScrollViewContainer;
import com.obvonix.xylc.widget.statusbar.StatusBarUtil;
import com.obvonix.xylc.widget.statusbar.TopbarAlphaOnGradationScroll;
import com.obvonix.xylc.widget.webview.WebViewWithoutScroll;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.xutils.x;

/**
 * 投资详情界面
 */
public class InvestmentDetailActivity extends BaseActivity implements HttpUtilNew.RequestListener, Topbar.IButtonClick, ScrollViewContainer.ScrollContainerListener {

	/**
	 * Extra key for the last-investment flag; the launch in onSuccess writes the same string as a
	 * literal rather than through this constant.
	 */
	public final static String ISTHELASTONE = "isthelastone";

	/**
	 * Supplies the screen and status-bar heights used to size the web views and the scroll offset.
	 */
	private XylcApplication app;
	
	private TextView tvFinancingMoney;
	private LinearLayout mTab1;
	private TextView daysTV;
	private TextView yearRateTV;// 预期年化收益
	private TextView benefitBeginDateTV;// 起息日期
	private TextView endMoneyTV;// 资金到账日
	private TextView endDateTV;
	private TextView wayTV;
	private TextView safetyTV;// 安全指数
	private TextView newerTargetTV;//是否是新手专享标
	private TextView minMoneyTV;
	private Topbar topbar;
	private ScrollViewContainer scrollViewContainer;
	private GradationScrollView gradationScrollView;
	private ListViewInNestedScrollview pullableListView;
	private View maxMoneyLayout;
	private TextView maxMoneyTV;
	private CountDownView count_down;
	private ImageView floatImg;//浮动广告
	private View minMoneyLayout;
	private WebViewWithoutScroll productDescWeb;
	private WebViewWithoutScroll projectInfoWeb;
	private WebViewWithoutScroll jindiaoFilesWeb;
	private View recordView;
	private TextView tabOneTV;
	private TextView tabTwoTV;
	private TextView tabThreeTV;
	private TextView tabFourTV;
	private View lineOne,lineTwo,lineThree,lineFour;
	private Dialog confirmDialog;
	private Dialog loadingDailog;
	private View webviewParentLayout;
	private TextView investBtn;
	protected StatusBarView statusBarView;
	protected LinearLayout topbarStatusView;
	protected LinearLayout topbarShadingBg;
	private ProgressBar mprogressBar;
	private HttpUtilNew httpUtil;
	private AccountData mAccountData;
	private TextView mTvBranch;
	private LinearLayout mNoFullLayout;
	private LinearLayout mFullLayout;

	private InvestmentLogListAdapter<InvestmentLog> mAdapter;
	
	private InvestmentDetailsType mInvestmentDetailsType;
	private Investment mInvestment;
	/**
	 * True only when a positive minimum investment exceeds the remaining balance; see the end of
	 * initInvestmentData.
	 */
	private boolean isTheLastOne = false;
	private ArrayList<InvestmentLog> investmentLogs = new ArrayList<InvestmentLog>();
	/**
	 * Starts true and only ever turns false, once a newcomer-only target meets an account with
	 * isInvested == 1; goBalanceInvest then blocks the purchase.
	 */
	private boolean isUserHasNewTargetChance = true;
	/**
	 * Seconds left until the target closes; stays 0 unless statusType is 1, and a 0 value switches
	 * the view to the full-money layout.
	 */
	private long countResult;
	/**
	 * Last target detail, set by initInvestmentData and reused when account data refreshes; null
	 * until the first detail reply.
	 */
	private BorrowInfoBean borrowInfoBean;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// httpUtil must exist before init, because setListener registers this activity on it and
		// initData sends both requests through it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_investment_detail);
		app = (XylcApplication) x.app();
		httpUtil = new HttpUtilNew();
		mAccountData = DataManageUtil.getAccountData(getApplicationContext());
		BaseAppManager.getAppManager().addActivity(this);
		init();
	}

	@Override
	protected <T extends View> T findViewByIdJ(int id) {
		return id < 0 ? null : (T) findViewById(id);
	}

	private void init() {
		// Order matters: views must be found before listeners are attached, and initData needs
		// those views plus the intent data.
		findViewById();
		setListener();
		initData();
	}

	@Override
	public void findViewById() {
		// Must run first: it inflates the status/nav overlay and assigns topbar, topbarShadingBg
		// and statusBarView, which the null check below and setListener rely on.
		addStatusShadingView(0);
		if(topbar != null){
			topbar.setCenterText(R.string.title_xydingqi);
			topbar.setButtonClick(this);
		}
		mTab1 = findViewById(R.id.layout_tab_one_tv);
		daysTV = findViewByIdJ(R.id.invest_days);
		tvFinancingMoney = findViewByIdJ(R.id.invest_total_money_tv);
		yearRateTV = findViewByIdJ(R.id.year_rate_tv);
		benefitBeginDateTV = findViewByIdJ(R.id.benifit_begin_tv);
		endMoneyTV = findViewByIdJ(R.id.money_end_tv);
		endDateTV = findViewByIdJ(R.id.date_end_tv);
		wayTV = findViewByIdJ(R.id.date_way_tv);
		safetyTV = findViewByIdJ(R.id.safety_tv);
		minMoneyTV = findViewByIdJ(R.id.min_money_tv);
		minMoneyLayout = findViewByIdJ(R.id.min_money_layout);
		maxMoneyTV = findViewByIdJ(R.id.max_money_tv);
		maxMoneyLayout = findViewByIdJ(R.id.max_money_layout);
		count_down = findViewByIdJ(R.id.count_down);
		newerTargetTV = findViewByIdJ(R.id.flag_newer_target_tv);
		lineOne = findViewByIdJ(R.id.line_one);
		lineTwo = findViewByIdJ(R.id.line_two);
		lineThree = findViewByIdJ(R.id.line_three);
		lineFour = findViewById(R.id.line_four);
		tabOneTV = findViewByIdJ(R.id.tab_one_tv);
		tabTwoTV = findViewByIdJ(R.id.tab_two_tv);
		tabThreeTV = findViewByIdJ(R.id.tab_three_tv);
		tabFourTV = findViewByIdJ(R.id.tab_four_tv);
		scrollViewContainer = findViewByIdJ(R.id.scrollviewContainer);
		gradationScrollView = findViewByIdJ(R.id.scrollview);
		productDescWeb = findViewByIdJ(R.id.product_webview);
		projectInfoWeb = findViewByIdJ(R.id.project_info_webview);
		jindiaoFilesWeb = findViewByIdJ(R.id.jindiao_files_webview);
		recordView = findViewByIdJ(R.id.record_layout);
		pullableListView = findViewByIdJ(R.id.record_listView);
		investBtn = findViewByIdJ(R.id.invest_tv);
		webviewParentLayout = findViewByIdJ(R.id.layout_webview_parent);
		mprogressBar = findViewById(R.id.progress_bar_time);
		mTvBranch = findViewById(R.id.tv_branch);
		mNoFullLayout = findViewById(R.id.no_full_money);
		mFullLayout = findViewById(R.id.full_money);
		floatImg = findViewByIdJ(R.id.float_img);
		floatAnim(floatImg);
	}

	private void floatAnim(View view) {
		// Bobs the floating ad between -10 and +10 px on translationY, 1.5 s per leg, reversing
		// forever.
		ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(view, "translationY", -10, 10);
		translationYAnim.setDuration(1500);
		translationYAnim.setRepeatCount(ObjectAnimator.INFINITE);
		translationYAnim.setRepeatMode(ObjectAnimator.REVERSE);
		translationYAnim.start();
	}

	@Override
	public void setListener() {
		httpUtil.setHttpRequesListener(this);
		// Returning true for every URL keeps the project page from navigating itself. Only URLs
		// containing the app package string are acted on: /riskcommitment and /protocoltemplate
		// open WebActivity with a title and url, and any other non-empty path still starts
		// WebActivity without those extras.
		projectInfoWeb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
				if(!TextUtils.isEmpty(requestUrl)){
					if(requestUrl.toString().contains("com.obvonix.xylc")) {
						Uri requestUri = Uri.parse(requestUrl);
						String pathStr = requestUri.getPath();
						if(!TextUtils.isEmpty(pathStr)){
							Intent intent = new Intent(InvestmentDetailActivity.this, WebActivity.class);
							if("/riskcommitment".equals(pathStr)){
								intent.putExtra("title",getResources().getString(R.string.risk_show_title2));
								intent.putExtra("url", Constant.RISK_PROTOCOL_URL);
							}else if("/protocoltemplate".equals(pathStr)){
								// productName here is whatever initInvestmentData last copied into
								// mInvestment.
								intent.putExtra("title", mInvestment.productName);
								intent.putExtra("url", Constant.TARGET_DQ_TEMPLATE_PROTOCOL);
							}
							startActivity(intent);
						}
					}
				}
				return true;
			}
		});
		// The gradation listener fades the topbar and status bar as the upper page scrolls; the
		// container reports page switches to scrollPosition.
		gradationScrollView.setScrollViewListener(new TopbarAlphaOnGradationScroll(gradationScrollView, topbar,topbarShadingBg,statusBarView,this));
		scrollViewContainer.setContainerListener(this);
	}

	@Override
	public void initData() {
		// initIntent must come first: mInvestment supplies the title here and the bidCode for both
		// requests below, so a missing extra fails at this point.
		initIntent();
		topbar.setCenterText(mInvestment.productName);
		if(app == null){
			app = (XylcApplication) x.app();
		}
		// Adds the status-bar height, converted by px2dip, to the default 94; initInvestmentData
		// overwrites scrollHeight with 50 for a closed target of bidType 0.
		scrollHeight+= DisplayUtil.px2dip(getApplicationContext(),app.mStatusHeight);
		// Pixel height left for web content after the status bar, nav bar, a 50 dp strip and the
		// bottom button; it is sent to the pages as the wheight parameter.
		webviewHeight = app.mScreenHeight - app.mStatusHeight - getResources().getDimension(R.dimen.nav_height) - DisplayUtil.dip2px(getApplicationContext(), 50) - getResources().getDimension(R.dimen.btn_height);
		// Both requests are in flight at once, only the detail request shows the loading dialog,
		// and whichever reply arrives first dismisses it.
		sendInvestmentDetailRequest();
		sendInvestmentListRequest();
	}
	
	@Override
	public void initIntent() {
		// Both extras are read as Serializable under their class names, so callers must put them
		// under exactly those keys.
		mInvestment = (Investment) getIntent().getSerializableExtra(Investment.class.getName());
		mInvestmentDetailsType = (InvestmentDetailsType) getIntent().getSerializableExtra(InvestmentDetailsType.class.getName());
	}
	/**
	 * Set once a closed target of bidType 0 is shown; scrollPosition uses it to show the topbar
	 * bottom line.
	 */
	private boolean isTargetOver = false;
	/**
	 * 理财详情
	 * @param borrowInfoBean
	 */
	private void initInvestmentData(BorrowInfoBean borrowInfoBean){
		this.borrowInfoBean = borrowInfoBean;
		topbar.setCenterText(borrowInfoBean.productName);
		// Three cases: closed with bidType 0 hides the target block and shrinks scrollHeight to
		// 50; closed with another bidType hides the first tab and shows the second page; open
		// shows the balance and, for a nonzero bidType, rearranges the tabs the same way.
		if(borrowInfoBean.statusType!=1&&borrowInfoBean.bidType == 0){
			scrollHeight = 50;
			isTargetOver = true;
			findViewById(R.id.target_layout).setVisibility(View.INVISIBLE);
			investBtn.setEnabled(false);
			investBtn.setText(getResources().getString(R.string.invest_over));
			findViewById(R.id.flag_over_img).setVisibility(View.VISIBLE);
			tvFinancingMoney.setText("0.00");
		}else if(borrowInfoBean.statusType!= 1 && borrowInfoBean.bidType != 0){
			mTab1.setVisibility(View.GONE);
			tabThreeTV.setText("信息披露");
			changeWebViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			changeLineVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			investBtn.setEnabled(false);
			tvFinancingMoney.setText("0.00");
			investBtn.setText(getResources().getString(R.string.invest_over));
			findViewById(R.id.flag_over_img).setVisibility(View.VISIBLE);
		}else{
			if(borrowInfoBean.bidType != 0){
				tabThreeTV.setText("信息披露");
				mTab1.setVisibility(View.GONE);
				changeWebViewVisible(View.GONE, View.VISIBLE, View.GONE,View.GONE);
				changeLineVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
			}
			tvFinancingMoney.setText(MoneyFormatUtil.format(Double.valueOf(borrowInfoBean.balance)));
			investBtn.setEnabled(true);
			investBtn.setText(getResources().getString(R.string.invest_now));
		}
		// Bottom padding is scrollHeight + 44 dp; for example a closed bidType-0 target gives 50 +
		// 44 = 94 dp.
		webviewParentLayout.setPadding(0, 0, 0, DisplayUtil.dip2px(getApplicationContext(), scrollHeight+44));
		
		//是否是新手标
		if( borrowInfoBean.isForNewComer == 0){
			newerTargetTV.setText("新手专享");
			newerTargetTV.setVisibility(View.VISIBLE);
			// A newcomer-only target (isForNewComer == 0) becomes unavailable once the account has
			// invested; without account data the chance stays open.
			if(mAccountData != null && mAccountData.isInvested == 1){
				isUserHasNewTargetChance = false;
			}
		}else if(!TextUtils.isEmpty(borrowInfoBean.showFlag)){
			newerTargetTV.setText(borrowInfoBean.showFlag);
			newerTargetTV.setVisibility(View.VISIBLE);
		}else{
			newerTargetTV.setVisibility(View.INVISIBLE);
		}
		
		//系统时间时间转成long
		if(borrowInfoBean.statusType== 1){
			 // Each timestamp is divided by 1000 before subtracting; for example dateToLong values
			 // of 1,000,000 and 400,000 give 1000 - 400 = 600 seconds. A result of zero or less
			 // leaves the countdown as it was.
			 countResult = DateUtils.dateToLong(new Date(borrowInfoBean.overTime))/1000 - DateUtils.dateToLong(new Date(borrowInfoBean.currentDate))/1000 ;
			 if(countResult>0){
				 count_down.reStart(countResult);
			 }
		}else{
			count_down.setText("00:00:00");
		}
		
		// Copies the fresh detail into the Investment passed on to InvestConfirmActivity, so the
		// confirm screen sees current balance and limits.
		mInvestment.isForNewComer = borrowInfoBean.isForNewComer;
		mInvestment.productName = borrowInfoBean.productName;
		mInvestment.statusType = borrowInfoBean.statusType;
		mInvestment.investRate = Double.valueOf(borrowInfoBean.investRate);
		mInvestment.deadLine = borrowInfoBean.deadLine;
		mInvestment.minInvest = borrowInfoBean.minInvest;
		mInvestment.maxInvest = borrowInfoBean.maxInvest;
		mInvestment.balance = borrowInfoBean.balance;
		daysTV.setText(borrowInfoBean.deadLine + "");
		yearRateTV.setText(MoneyFormatUtil.format2(Double.valueOf(borrowInfoBean.investRate)));
		benefitBeginDateTV.setText(borrowInfoBean.interestDay);
		endDateTV.setText(DateUtils.dateToString(new Date(borrowInfoBean.repayTime), "yyyy-MM-dd"));
		endMoneyTV.setText(borrowInfoBean.fundsArriveDay);
		
		
			/****进度条展示*****/
		    double amount = Double.parseDouble(borrowInfoBean.totalAmount);
		    // Sold amount is total minus remaining balance; for example a total of 10000 with
		    // balance 2500 gives 7500 sold.
		    mprogressBar.setProgress(setProgressBar(amount-borrowInfoBean.balance, amount));
		    // Truncated integer percent: 7500 / 10000 * 100 gives 75, shown as "75%".
		    int percent =(int) ((amount-borrowInfoBean.balance) /amount*100);
			mTvBranch.setText(percent+"%");
			// A sale between 0 and 1% would truncate to 0, so it shows 1% instead; for example a
			// total of 10000 with balance 9950 sells 50, computes 0 and displays "1%".
			if((amount-borrowInfoBean.balance)>0 && (amount-borrowInfoBean.balance)<(amount)/100 ){
				mTvBranch.setText(1+"%");
			}
			// countResult keeps its default 0 when statusType is not 1, so closed targets also
			// switch to the full layout unless an earlier call set it.
			if( percent ==100 || countResult==0){//百分百了
				mNoFullLayout.setVisibility(View.GONE);
				mFullLayout.setVisibility(View.VISIBLE);
			}
		safetyTV.setText(borrowInfoBean.securityLevel);
		
		initActivityView();
		// Min and max rows are only ever made visible here, never hidden again, and only for
		// positive limits.
		if(borrowInfoBean.minInvest > 0){
			minMoneyLayout.setVisibility(View.VISIBLE);
			minMoneyTV.setText(borrowInfoBean.minInvest + "元起投");
		}
		if(borrowInfoBean.maxInvest > 0){
			maxMoneyLayout.setVisibility(View.VISIBLE);
			maxMoneyTV.setText(MoneyFormatUtil.formatInt(Double.valueOf(borrowInfoBean.maxInvest)) +"元");
		}
		
		wayTV.setText(borrowInfoBean.repayName);
		if(borrowInfoBean.repayType == 3){
			// setCompoundDrawables draws nothing without bounds, so the drawable gets its
			// intrinsic minimum size first.
			Drawable drawable = getResources().getDrawable(R.drawable.wen) ;  
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   
			wayTV.setCompoundDrawables(null,null,drawable,null);
		}
		
		// 剩余金额小于起投金额时为最后一笔投资
		if(borrowInfoBean.minInvest <= 0){
			// With minInvest 100 and balance 60 the flag becomes true; when the balance covers the
			// minimum the flag keeps its previous value.
			isTheLastOne = false;
		}else if(borrowInfoBean.minInvest > 0 
				&& Double.valueOf(borrowInfoBean.balance) < Double.valueOf(borrowInfoBean.minInvest)){
			isTheLastOne = true;
		}
		// Runs once after layout so the container gets its measured height together with
		// scrollHeight, then removes itself so later layout passes don't reset it.
		scrollViewContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				scrollViewContainer.setMeasureHeightT(scrollViewContainer.getHeight(),scrollHeight);
				scrollViewContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		// The top layout is shown only after the data is bound.
		findViewByIdJ(R.id.layout_topest).setVisibility(View.VISIBLE);
	}

		/**
		 * 设置进度条进度
		 */
		private int setProgressBar(double soldAmount, double totalAmount){
			    // Both arguments are scaled by 100 before ArithUtil.div, and the result is
			    // multiplied by 100 and truncated to an int for the progress bar.
			    double result = ArithUtil.div(soldAmount*100, totalAmount*100);
				return (int) (result*100);
			}
	
	private void initActivityView() {
		// The bottom icon needs both redPacket and interestCoupon to be non-empty; the activity
		// banner needs a non-empty title and loads its icon from IMAGE_ADDRESS plus detailIcon.
		final View mActivityView = findViewById(R.id.layout_activity);
		final ImageView bottomIV=findViewByIdJ(R.id.bottom_activity_iv);//红包&加息券
		if(!TextUtils.isEmpty(borrowInfoBean.redPacket)&&!TextUtils.isEmpty(borrowInfoBean.interestCoupon)){
			bottomIV.setVisibility(View.VISIBLE);
		}else{
			bottomIV.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(borrowInfoBean.title)){
			mActivityView.setVisibility(View.VISIBLE);
			ImageView mActivityIV = findViewByIdJ(R.id.activity_iv);
			TextView mTitleTV = findViewByIdJ(R.id.title_tv);
			TextView mSubTitleTV = findViewByIdJ(R.id.subtitle_tv);
			mTitleTV.setText(borrowInfoBean.title);
			mSubTitleTV.setText(borrowInfoBean.subtitle);
			if(!TextUtils.isEmpty(borrowInfoBean.detailIcon)){
				ImageLoader.getInstance().displayImage(Constant.IMAGE_ADDRESS+borrowInfoBean.detailIcon, mActivityIV);
			}
		}else{
			mActivityView.setVisibility(View.GONE);
		}
	}
	
	private void initProjectDetail() {
		// Runs on every detail reply. Each page URL is a Constant prefix followed directly by
		// bidCode, then the wheight computed in initData.
		initWebSetting();
		productDescWeb.loadUrl(Constant.INVEST_DETAIL_PRODUCT_INFO + mInvestment.bidCode + "&wheight=" + webviewHeight);
		projectInfoWeb.loadUrl(Constant.INVEST_DETAIL_PROJECT_INFO + mInvestment.bidCode + "&wheight=" + webviewHeight);
		jindiaoFilesWeb.loadUrl(Constant.INVEST_DETAIL_JINDIAO_CAILIAO + mInvestment.bidCode + "&wheight=" + webviewHeight);
	}

	private void initWebSetting() {
		// All three pages get the app cache and the default cache mode.
		WebSettings ws = productDescWeb.getSettings();
		ws.setAppCacheEnabled(true);
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		WebSettings wsInfo = projectInfoWeb.getSettings();
		wsInfo.setAppCacheEnabled(true);
		wsInfo.setCacheMode(WebSettings.LOAD_DEFAULT);
		WebSettings jdInfo = jindiaoFilesWeb.getSettings();
		jdInfo.setAppCacheEnabled(true);
		jdInfo.setCacheMode(WebSettings.LOAD_DEFAULT);
	}

	private void changeTab(int position) {
		// Positions 0 to 3 select the product page, project page, jindiao page and record list;
		// the selected tab gets a visible underline and color 3447A2, the rest invisible lines and
		// 171e42. Any other position changes nothing.
		switch (position) {
			case 0:
				changeWebViewVisible(View.VISIBLE, View.GONE, View.GONE, View.GONE);
				changeLineVisible(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
				changeTextColor(R.color.color_3447A2, R.color.color_171e42, R.color.color_171e42, R.color.color_171e42);
				break;
			case 1:
				changeWebViewVisible(View.GONE, View.VISIBLE, View.GONE, View.GONE);
				changeLineVisible(View.INVISIBLE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
				changeTextColor(R.color.color_171e42, R.color.color_3447A2, R.color.color_171e42, R.color.color_171e42);
				break;
			case 2:
				changeWebViewVisible(View.GONE, View.GONE, View.VISIBLE, View.GONE);
				changeLineVisible(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
				changeTextColor(R.color.color_171e42, R.color.color_171e42, R.color.color_3447A2, R.color.color_171e42);
				break;
			case 3:
				changeWebViewVisible(View.GONE, View.GONE, View.GONE, View.VISIBLE);
				changeLineVisible(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
				changeTextColor(R.color.color_171e42, R.color.color_171e42, R.color.color_171e42, R.color.color_3447A2);
				break;
		}
	}
	private void changeWebViewVisible(int one, int two, int three, int four) {
		productDescWeb.setVisibility(one);
		projectInfoWeb.setVisibility(two);
		jindiaoFilesWeb.setVisibility(three);
		// The fourth slot is the investment-record layout, not a web view.
		recordView.setVisibility(four);
	}

	private void changeLineVisible(int one, int two, int three, int four) {
		lineOne.setVisibility(one);
		lineTwo.setVisibility(two);
		lineThree.setVisibility(three);
		lineFour.setVisibility(four);
	}

	private void changeTextColor(int one,int two,int three,int four){
		// The arguments are color resource ids, resolved here.
		tabOneTV.setTextColor(getResources().getColor(one));
		tabTwoTV.setTextColor(getResources().getColor(two));
		tabThreeTV.setTextColor(getResources().getColor(three));
		tabFourTV.setTextColor(getResources().getColor(four));
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids not listed are ignored.
		switch (v.getId()) {
		case R.id.invest_tv:// 投资
			goBalanceInvest();
			break;
		case R.id.back_img:
			finish();
			break;
		case R.id.layout_activity:
			// The banner opens NativeWebActivity only when the target carries a url.
			if (!TextUtils.isEmpty(borrowInfoBean.url)) {
				Intent intentT = new Intent(this, NativeWebActivity.class);
				intentT.putExtra("show_share", false);
				intentT.putExtra("url", borrowInfoBean.url);
				intentT.putExtra("title", borrowInfoBean.title);
				startActivity(intentT);
				overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
			}
			break;
		case R.id.layout_risk_level:
			DialogUtil.getInstance().showRiskDefineDialog(this);
			break;
		case R.id.tab_one_tv:
			changeTab(0);
			break;
		case R.id.tab_two_tv:
			changeTab(1);
			break;
		case R.id.tab_three_tv:
			changeTab(2);
			break;
		case R.id.tab_four_tv:
			changeTab(3);
			break;
		}
	}

	// 立即投资事件
	private void goBalanceInvest() {
		// Login is requested with code 11; onActivityResult resumes the purchase through
		// loginWithBankRequest after a successful return.
		if (!SaveLoginState.getLoginState(getApplicationContext())) {
			Intent intent = new Intent(this, LoginActivityNew.class);
			startActivityForResult(intent, 11);
			overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
		} else  {
			if (checkBindBankcard(false)) {
				// The newcomer check runs only after the bank-card check passes.
				if(!isUserHasNewTargetChance){
					DialogUtil.promptDialog(this, R.mipmap.ic_launcher, "新手标仅限新手购买");
				}else{
					riskCheckDialog();
				}
			}
		}
	}

	private void riskCheckDialog(){
		// When the flag says the prompt was already shown, the flow skips straight to the
		// risk-level check.
		if(!DataManageUtil.getRiskDialogVisible()){//评估提示已显示过
			riskLevelNotMatch();
		}else {
			if(mAccountData != null && mAccountData.riskLevel == -1){
				// Clears the flag before showing the prompt, so an unassessed user sees it once.
				// "不要福利" only shows a guide and stops the purchase, and "去评估" opens the assessment
				// with request code 21.
				DataManageUtil.setRiskDialogVisible(false);
				showConfirmTitleDialog("完成评估送"+ MoneyFormatUtil.format4(mAccountData.riskTyjMoney)+"体验金",getResources().getString(R.string.risk_content),
						"不要福利","去评估",false,-1,
						new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								confirmDialog = null;
								showConfirmTitleDialog("温馨提示",getResources().getString(R.string.risk_guide),
										"好的",null,false,0,
										null,null);
							}
						},
						new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								confirmDialog.dismiss();
								confirmDialog = null;
								// The assessment URL gets the current user code and the riskLevel
								// value as score parameters.
								String url = StringUtil.getWebUrl(mAccountData.riskUrl,"userCode",SaveCurrentUidUtil.getCurrentUid(),"score",""+mAccountData.riskLevel);
								Intent intent = new Intent(InvestmentDetailActivity.this, NativeWebActivity.class);
								intent.putExtra("url", url);
								intent.putExtra("title_dynamic", true);
								intent.putExtra("show_share", false);
								intent.putExtra("finish_now", true);
								startActivityForResult(intent, 21);
								overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
							}
						});
			}else{
				riskLevelNotMatch();
			}
		}
	}
	
	//账户风险判断
	private void riskLevelNotMatch(){
		// A risk level of 50 or less, or none known (no account data), on a "C" target needs an
		// extra confirmation. Both paths end in the account-lock request, whose reply is handled
		// in onSuccess.
		if((mAccountData == null || mAccountData.riskLevel <= (50d)) && "C".equals(borrowInfoBean.securityLevel)){
			// The cancel button gets the default listener, which only dismisses, so the purchase
			// stops there.
			showConfirmTitleDialog("风险提示",getResources().getString(R.string.risk_level_not_match),
					"取消","继续操作",false,-1,null,
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							confirmDialog.dismiss();
							confirmDialog = null;
							PayRequest.getInstance().sendAccountLockRequest(httpUtil);
							// The loading dialog appears after the lock request is sent and is
							// dismissed by onSuccess or onFailure.
							showDataLoading(false);
						}
					});
		}else {
			PayRequest.getInstance().sendAccountLockRequest(httpUtil);
			showDataLoading(false);
		}
	}
	
	@Override
	public boolean checkBindBankcard(boolean bindDone) {
		// Without account data, or once the activity is finishing, the method returns true and the
		// purchase continues; it blocks only a known account with an empty bankNum.
		if (mAccountData != null && TextUtils.isEmpty(mAccountData.bankNum) && !isFinishing()) {
            showTwoConfirmTitleDialog1("您还未绑定银行卡", "充值、提现、投资都需要绑卡哦", null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    confirmDialog = null;
                    gotoBindBankcarkActivity(bindDone);
                }
            });
			return false;
		}
		else {
			return true;
		}
	}
	@Override
	public void gotoBindBankcarkActivity(boolean bindDone) {
		// Uses request code 11, the same as login, so a successful bind also resumes through
		// loginWithBankRequest.
		Intent intent = new Intent(this, BindBankCardActivity.class);
		intent.putExtra("recharge_money_for_bind_bankcard", "2");
		intent.putExtra(RechargeType.class.getName(), RechargeType.Balance);
		intent.putExtra("jumpto_bind_done", bindDone);
		startActivityForResult(intent, 11);
		overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	public void sendInvestmentDetailRequest(){
		// Of the two requests, only this one shows the loading dialog.
		Map<String, String> map = httpUtil.commonHeadData();
		map.put("url", Constant.TARGET_DETAIL_URL);
		map.put("bidCode", mInvestment.bidCode);
		httpUtil.sendRequest(map);
		showDataLoading(false);
	}
	
	//投资记录
	public void sendInvestmentListRequest() {
		Map<String, String> params = httpUtil.commonHeadData();
		params.put("url", Constant.INVESTMENT_INVESTMENTINFO);
		params.put("bidCode", mInvestment.bidCode);
		httpUtil.sendRequest(params);
	}
	
	
	@Override
	public void onFailure(String url, BaseBean response) {
		// Any failed request dismisses the loading dialog and shows the server message.
		dismissDataLoading();
		DialogUtil.promptDialog(this, R.mipmap.ic_launcher,
				response.msg);
	}

	@Override
	public void onSuccess(String url, BaseBean response) {
		// Replies are matched by URL in order; the final branches treat any other reply as target
		// detail when data is present, and otherwise show its message.
		dismissDataLoading();
		if (url.equals(Constant.ACCESSAPPINTERFACE_INDEXREFRESH)) {// 账户资讯刷新
			AccountData accountData = JSON.parseObject(response.data,AccountData.class);
			updateData(accountData);
			// Re-renders the cached target with the fresh account data so the newcomer check is
			// reapplied.
			initInvestmentData(borrowInfoBean);
		}else if(Constant.INVESTMENT_INVESTMENTINFO.equals(url)){//投资记录
			investmentLogs.clear();
			investmentLogs.addAll(JSON.parseArray(response.data, InvestmentLog.class));
			// Posting defers binding until the current message finishes; an empty log hides the
			// content area and shows the empty-data view.
			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					if (investmentLogs.size()>0) {
						mAdapter=new InvestmentLogListAdapter<InvestmentLog>(InvestmentDetailActivity.this,investmentLogs);
						pullableListView.setAdapter(mAdapter);
					}else {
						findViewById(R.id.content_layout).setVisibility(View.GONE);
						findViewById(R.id.empty_data).setVisibility(View.VISIBLE);
					}
				}
			});
		}else if(Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)){//账户锁定查询
			 // A positive value means the account is locked for that many seconds; zero or less
			 // opens the confirm screen with the refreshed mInvestment.
			 int seconds = PayRequest.getInstance().parseAccountLockData(response);
			 if(seconds > 0){
				 DialogUtil.getInstance().accountLockDialog(this, seconds);
			 }else {
				 Intent intent = new Intent(this, InvestConfirmActivity.class);
					intent.putExtra("isthelastone", isTheLastOne);
					intent.putExtra(StartInvestmentType.class.getName(), StartInvestmentType.Balance);
					intent.putExtra(InvestmentDetailsType.class.getName(), mInvestmentDetailsType);
					intent.putExtra(Investment.class.getName(),mInvestment);
					startActivity(intent);
					overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
			 }
		}else if (!TextUtils.isEmpty(response.data)) {//标的详情
			// The web pages load before the detail is parsed.
			initProjectDetail();
			// This local shadows the field; initInvestmentData assigns the field when the posted
			// task runs.
			final BorrowInfoBean  borrowInfoBean = JSONUtil.instance().parseJSONToObject(
					response.data, BorrowInfoBean.class);
					if(borrowInfoBean != null){
						new Handler().post(new Runnable() {
							@Override
							public void run() {
								initInvestmentData(borrowInfoBean);
							}
						});
					}
		}else{
			DialogUtil.promptDialog(this, R.mipmap.ic_launcher,
					response.msg);
		}
	}

	@Override
	protected void dismissDataLoading() {
		// Clearing the reference makes the next showDataLoading build a fresh dialog.
		if (loadingDailog != null) {
			loadingDailog.dismiss();
			loadingDailog = null;
		}
	}

	@Override
	protected void showDataLoading(boolean couldCancle) {
		// An existing dialog is reused, so couldCancle only takes effect when the dialog is
		// created.
		if(loadingDailog == null){
			View view = LayoutInflater.from(this).inflate(R.layout.layout_loading, null, false);
			ImageView imageView = view.findViewById(R.id.animation_iv);
			imageView.setImageResource(R.drawable.loading);
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			animationDrawable.start();
			loadingDailog = dialog(this, view, R.style.TransparentDialog, 0.8f, 1f, couldCancle);
		}
		loadingDailog.show();
	}
	
	public void showTwoConfirmTitleDialog1(String title, String content,
			View.OnClickListener listenerNo, View.OnClickListener listenerYes) {
		// btnNoStyle -1 keeps both buttons, with "去绑定" as the confirm text.
		showConfirmTitleDialog(title, content, null, "去绑定", false, -1,
				listenerNo, listenerYes);
	}


	@Override
	public void showConfirmTitleDialog(String title, String content,
									   String btnNo, String btnYes, boolean couldCancelable, int btnNoStyle,
									   View.OnClickListener listenerNo, View.OnClickListener listenerYes) {
		// btnNoStyle 0 or above hides the confirm button and divider, leaving one button colored
		// grey for 0 and blue for 1. Null listeners fall back to dismissing and clearing
		// confirmDialog, and each call overwrites the confirmDialog field.
		if(!isFinishing()){
			View view = getLayoutInflater().inflate(R.layout.layout_dialog_title, null, false);
			if(!TextUtils.isEmpty(title)){
				((TextView) view.findViewById(R.id.title_tv)).setText(title);
			}
			if(!TextUtils.isEmpty(content)){
				((TextView) view.findViewById(R.id.content_tv)).setText(content);
			}
			Button mNoBtn = view.findViewById(R.id.btn_noSend);
			if(!TextUtils.isEmpty(btnNo)){
				mNoBtn.setText(btnNo);
			}
			Button mYesBtn = view.findViewById(R.id.btn_yesSend);
			if(!TextUtils.isEmpty(btnYes)){
				mYesBtn.setText(btnYes);
			}
			if(btnNoStyle>=0){
				mYesBtn.setVisibility(View.GONE);
				view.findViewById(R.id.vertical_line).setVisibility(View.GONE);
				if(btnNoStyle == 0){
					mNoBtn.setTextColor(getResources().getColor(R.color.color_333333));
				}else if(btnNoStyle == 1){
					mNoBtn.setTextColor(getResources().getColor(R.color.color_389bff));
				}
			}
			if(listenerNo != null){
				mNoBtn.setOnClickListener(listenerNo);
			}else{
				mNoBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});
			}
			if(listenerYes != null){
				mYesBtn.setOnClickListener(listenerYes);
			}else{
				mYesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						confirmDialog.dismiss();
						confirmDialog = null;
					}
				});
			}
			confirmDialog = dialog(this, view, R.style.dialog, 0.8f, 1f, couldCancelable);
			confirmDialog.dismiss();
			confirmDialog.show();
		}
	}

	@Override
	public Dialog dialog(Context context, View view, int layoutStyle, float width,
						 float alpha, boolean couldCanceled) {
		// A style of 0 or less falls back to R.style.dialog. The width is a fraction of screen
		// width, so 0.8 on a 1080 px screen gives 864 px; alpha applies when it is 0 or more.
		// setCancelable(true) lets the back key close any dialog.
		Dialog dialog = new Dialog(context, layoutStyle>0?layoutStyle:R.style.dialog);
		dialog.setCanceledOnTouchOutside(couldCanceled);
		dialog.setCancelable(true);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		if(width>0){
			lp.width = (int)(context.getResources().getDisplayMetrics().widthPixels * width);
		}
		if(alpha >=0){
			lp.alpha = alpha;
		}
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		return dialog;
	}
	
	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
	}
	
	@Override
	protected synchronized <T> void updateData(T data) {
		// Only an AccountData value is kept; it replaces mAccountData and is saved through
		// AppPreferences.
		L.hintI("Application---updateData更新数据");
		if (data != null && data instanceof AccountData) {
			mAccountData = (AccountData) data;
			AppPreferences.instance(getApplicationContext()).putObject(mAccountData);
		}
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login or bind (11) and risk assessment (21) resume the purchase only on RESULT_OK,
		// through loginWithBankRequest with the loading dialog shown.
		if (resultCode == RESULT_OK) {
			if (requestCode == 11 || requestCode == 21) {// 登录和绑卡后直接立即投资请求逻辑
				PayRequest.getInstance().loginWithBankRequest(
						httpUtil);
				showDataLoading(false);
			}
		}
	}
	
	protected void addStatusShadingView(int color){
		View mView = LayoutInflater.from(this).inflate(R.layout.layout_status_nav, null, false);
		FrameLayout mFrameLayout = findViewByIdJ(R.id.layout_topest);
		// Added as the last child so the overlay draws above the content; the topbar views are
		// then looked up inside it.
		mFrameLayout.addView(mView, mFrameLayout.getChildCount());
		topbarStatusView = findViewByIdJ(R.id.layout_status_topbar);
		statusBarView = findViewByIdJ(R.id.status_bar);
		topbarShadingBg = findViewByIdJ(R.id.topbar_shading);
		topbar = findViewByIdJ(R.id.topbar);
		// The status bar starts fully transparent, and scrolling drives it through
		// TopbarAlphaOnGradationScroll.
		statusBarView.setAlpha(0);
		// color is a color resource id; 0 leaves the status bar background as inflated.
		if(color >0){
			findViewByIdJ(R.id.status_bar).setBackgroundColor(getResources().getColor(color));
		}
		StatusBarUtil.setTranslucentForImageViewInFragment(this,40,null);
	}
	/**
	 * Pixel height for web content, passed to the pages as wheight.
	 */
	float webviewHeight ;
	//scrollView 跟随滚动
	int scrollHeight = 94;
	@Override
	public void scrollPosition(int position) {
		// Position 1 gives an opaque white topbar with black text and status alpha 255; any other
		// position restores the transparent bar and alpha 40. The bottom line is shown only on
		// position 1 for a closed target.
		if(position==1){
			if(isTargetOver){
				topbar.setBottomLineVisible(View.VISIBLE);
			}
			topbar.setCenterTextColor(android.R.color.black);
			topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
			StatusBarUtil.setTranslucentForImageViewInFragment(this,255,null);
		}else{
			topbar.setBottomLineVisible(View.GONE);
			topbar.setCenterTextColor(R.color.color_915b28);
			topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			StatusBarUtil.setTranslucentForImageViewInFragment(this,40,null);
		}
	}


	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call gets the slide-in transition here; startActivityForResult is
		// not overridden, so those calls set it themselves.
		super.startActivity(intent);
		overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
	}

	@Override
	public void finish() {
		// Every finish, including the back button and topbar, plays the exit transition.
		super.finish();
		overridePendingTransition(R.anim.anim_activity_out_bg, R.anim.anim_activity_out);
	}

}
