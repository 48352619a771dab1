/*
 * Shows the outcome of a successful investment, read from the disposeResult intent extra, a JSON
 * string that fastjson parses into an InvestedInfoBean. initData fills the amount, expected
 * income, due time and coupon row from that bean. initAdverView builds the promotion block: for
 * newcomer investments it shows a banner whose image depends on whether notifications are enabled,
 * and otherwise a cash-back coupon card. The done button, both title-bar buttons, the use-now link
 * and the planner banner all end in gotoActivity, which closes the investment detail and coupon
 * screens, broadcasts a refresh and finishes this screen.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.InvestedInfoBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.InvestmentDetailsType;
import com.obvonix.xylc.utils.CouponsTypeUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.SystemUtil;

/**
 * 投资成功后跳转界面
 */

public class InvestSucceedActivity extends BaseActivity implements View.OnClickListener {

    private TextView investedMoneyTV, incomeTV, rewardTV, rewardTitleTV, dateEndTV;
    private TextView moneyTV, titleTV, investInfoTV;//红包金额
    /**
     * Stays null when the screen starts without a disposeResult extra. In that case initAdverView
     * does nothing.
     */
    private InvestedInfoBean infoBean;
    private ImageView defaultIV, pushIV;
    private View couponLayout;//返现红包

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_succeed);
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding the promotion block on every resume runs the notification check again. So
        // when the user comes back from the system settings opened by push_iv, the banner switches
        // to match the new setting.
        initAdverView();
    }

    @Override
    public void findViewById() {
        super.findViewById();

        investedMoneyTV = findViewByIdJ(R.id.invest_money_tv);
        incomeTV = findViewByIdJ(R.id.income_tv);
        rewardTV = findViewByIdJ(R.id.redpacket_tv);
        rewardTitleTV = findViewByIdJ(R.id.reward_title_tv);
        dateEndTV = findViewByIdJ(R.id.date_end_tv);
        titleTV = findViewByIdJ(R.id.title_tv);
        defaultIV = findViewByIdJ(R.id.lcs_iv);
        pushIV = findViewByIdJ(R.id.push_iv);
        moneyTV = findViewByIdJ(R.id.money_tv);
        investInfoTV = findViewByIdJ(R.id.invest_info_tv);
        couponLayout = findViewById(R.id.layout_money_coupon);
        receiverToUpdateData();
    }

    @Override
    public void initData() {
        super.initData();

        Intent intent = getIntent();
        // A null intent, or a missing or empty extra, skips all filling. infoBean then stays null
        // and the views stay as laid out.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("disposeResult"))) {
            String disposeResult = intent.getStringExtra("disposeResult");
            infoBean = JSON.parseObject(disposeResult, InvestedInfoBean.class);
            initAdverView();

            // investMoney and expectRevenue go through Double.valueOf, so both must be numeric.
            investedMoneyTV.setText(MoneyFormatUtil.format(Double.valueOf(infoBean.investMoney)) + "元");
            incomeTV.setText(MoneyFormatUtil.format(Double.valueOf(infoBean.expectRevenue)) + "元");
            dateEndTV.setText(infoBean.dueTime);
            // The reward row is shown for any non-zero couponType. Type 1 gets the cash-back
            // title; every other non-zero type gets the rate-coupon title.
            if(infoBean.couponType != 0){
                findViewById(R.id.redpacket_layout).setVisibility(View.VISIBLE);
                rewardTV.setText(CouponsTypeUtil.getCouponContent(infoBean));
                if (infoBean.couponType == 1) {//优惠券类型：0-无 1-红包 2-加息券
                    rewardTitleTV.setText("返现红包：");
                } else {
                    rewardTitleTV.setText("加息券：");
                }
            }else{
                findViewById(R.id.redpacket_layout).setVisibility(View.GONE);
            }
        }
    }

    private void initAdverView() {
        if (infoBean != null) {
            // When isForNewComer is 1, the coupon card is hidden and one of two banners is shown.
            // Any other value shows the coupon card instead, but only when newRemark is non-empty.
            if (infoBean.isForNewComer == 1) {
                titleTV.setText("活动");
                couponLayout.setVisibility(View.GONE);
                SystemUtil systemUtil = new SystemUtil();
                // With notifications off, the push banner replaces the planner banner and loads
                // newsPhoto. With them on, the planner banner loads invitedPhoto. Each banner uses
                // its own local drawable for an empty URI, a failed load and while loading.
                if (!systemUtil.isNotificationEnabled(this)) {//未打开推送
                    defaultIV.setVisibility(View.GONE);
                    pushIV.setVisibility(View.VISIBLE);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.adver_push)
                            .showImageOnFail(R.drawable.adver_push)
                            .showStubImage(R.drawable.adver_push)
                            .build();//加载中
                    ImageLoader.getInstance().displayImage(Constant.IMAGE_ADDRESS + infoBean.newsPhoto, pushIV, options);
                } else {
                    defaultIV.setVisibility(View.VISIBLE);
                    pushIV.setVisibility(View.GONE);
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageForEmptyUri(R.drawable.img_licaishi_banner_n)
                            .showImageOnFail(R.drawable.img_licaishi_banner_n)
                            .showStubImage(R.drawable.img_licaishi_banner_n)
                            .build();//加载中
                    ImageLoader.getInstance().displayImage(Constant.IMAGE_ADDRESS + infoBean.invitedPhoto, defaultIV, options);
                }
            } else {
                titleTV.setText("返现红包");
                // With an empty newRemark this branch changes no visibility. The block keeps
                // whatever state the layout or an earlier call left it in.
                if (!TextUtils.isEmpty(infoBean.newRemark)) {
                    defaultIV.setVisibility(View.GONE);
                    pushIV.setVisibility(View.GONE);
                    couponLayout.setVisibility(View.VISIBLE);
                    moneyTV.setText(MoneyFormatUtil.formatInt2(Integer.valueOf(infoBean.newCouponMoney)));
                    investInfoTV.setText(infoBean.newRemark);
                }
            }
        }
    }

    @Override
    public void rightBtnClick() {
        gotoActivity();
    }

    @Override
    public void leftBtnClick() {
        gotoActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_btn://完成
                gotoActivity();
                break;
            case R.id.use_now_tv://立即使用
                gotoActivity();
                // gotoActivity has already finished the open InvestmentDetailActivity, so the one
                // started below is not closed by it. The new screen receives only the bidCode,
                // read from infoBean, which must be non-null here.
                Investment investment = new Investment();
                investment.bidCode = infoBean.bidCode;
                startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), investment, InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
                break;
            case R.id.lcs_iv://理财师引导界面
                // The web page is started first; then this screen and the investment screens are
                // closed.
                startActivityJ(NativeWebActivity.class, "url", Constant.INVEST_LICAISHI + "?userCode=" + mUid, "title", "超级理财师", "show_share", false);
                gotoActivity();
                break;
            case R.id.push_iv://推送
                SystemUtil systemUtil = new SystemUtil();
                // This is the only tap that leaves the screen open, so onResume can refresh the
                // banner when the user returns.
                systemUtil.goToSetting(this);
                break;
        }
    }

    /**
     * Finishes the investment detail and coupon screens through the app manager. It then sends
     * Update.All with ShowFragmentLocation 1, delivered only to receivers holding the app's
     * receiver permission. This screen is finished last.
     */
    private void gotoActivity() {
        BaseAppManager.getAppManager().finishActivity(InvestmentDetailActivity.class);
        BaseAppManager.getAppManager().finishActivity(CouponsActivity.class);
        Intent mIntent = new Intent("Update.All");
        mIntent.putExtra("ShowFragmentLocation", 1);
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
        finish();
    }
}
