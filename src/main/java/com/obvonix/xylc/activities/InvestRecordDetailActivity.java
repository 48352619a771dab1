/*
 * Shows the details of one past investment, passed in through the intent as a MyInvest parcel:
 * rate, term, amount, interest, start and end dates, and any coupon used. findViewById binds the
 * views and sets the value colour of the two date rows. initData then fills every bound view from
 * the parcel, so the views must be bound before it runs. onClick opens the contract or the risk
 * notice in WebActivity, building each URL from the user id and the investment's investId, so it
 * relies on initData having stored the parcel.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.MyInvest;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.LeftIconRightTextView;

import java.util.Date;

/**
 * 投资详情页面
 */

public class InvestRecordDetailActivity extends BaseActivity {

    /**
     * Rate and term shown at the top. In initData the last character of each, the unit sign, gets
     * its own fixed size through a span.
     */
    private TextView yearRateTV, daysTV;//利息率
    private LeftIconRightTextView
            moneyLirt,
            benifitLirt,//已获收益
            investLirt,//投资时间
            endTimeLirt;//到期时间

    private MyInvest investment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record_detail);
        fullScreen();
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        yearRateTV = findViewByIdJ(R.id.year_rate_tv);
        daysTV = findViewByIdJ(R.id.days_tv);
        moneyLirt = findViewByIdJ(R.id.money_lirt);
        benifitLirt = findViewByIdJ(R.id.benifit_lirt);
        investLirt = findViewByIdJ(R.id.invest_time_lirt);
        endTimeLirt = findViewByIdJ(R.id.end_time_lirt);
        investLirt.setRightTextColor(R.color.color_999999);
        endTimeLirt.setRightTextColor(R.color.color_999999);
    }

    @Override
    public void initData() {
        super.initData();

        // Precondition: the starting intent must carry the investment parcel under this key. If it
        // is missing this returns null and the next line throws.
        investment = getIntent().getParcelableExtra("investment");
        topbar.setCenterText(investment.productName);

        SpannableStringBuilder ssb = new SpannableStringBuilder(MoneyFormatUtil.format2(Double.valueOf(investment.investRate)) + "%");
        AbsoluteSizeSpan as = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 18));
        // The span covers only the last character, the % sign, so only that character takes 18sp.
        // For example, if the formatted text is 8.50%, which has length 5, the span runs from
        // index 4 to 5.
        ssb.setSpan(as, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        yearRateTV.setText(ssb);

        // The int cast drops any fraction of deadline before the day sign is appended. The span
        // below sizes only that last character at 14sp.
        SpannableStringBuilder ssbD = new SpannableStringBuilder((int) (investment.deadline) + "天");
        AbsoluteSizeSpan asD = new AbsoluteSizeSpan(DisplayUtil.sp2px(this, 14));
        ssbD.setSpan(asD, ssbD.length() - 1, ssbD.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        daysTV.setText(ssbD);

        moneyLirt.setRightText(MoneyFormatUtil.format(investment.investMoney) + "元");
        // The left label changes to the earned-interest wording only once days has reached
        // investDays. Otherwise it keeps the label the layout gives it.
        if (investment.days >= investment.investDays) {
            benifitLirt.setLeftText("已获收益");
        }
        benifitLirt.setRightText(MoneyFormatUtil.format(investment.realTotalInterest) + "元");
        // Date(String) uses the legacy date parser and throws IllegalArgumentException on text it
        // cannot parse. An empty investTime skips the row, which keeps its layout text.
        if (!TextUtils.isEmpty(investment.investTime)) {
            investLirt.setRightText(DateUtils.dateToString(new Date(investment.investTime), "yyyy-MM-dd"));
        }
        //还款时间
        if (investment.statusType == 6) {
            // For statusType 6 only a dash is shown. Every other status formats repayTime as the
            // end date.
            endTimeLirt.setRightText("--");
        } else {
            endTimeLirt.setRightText(DateUtils.dateToString(new Date(investment.repayTime), "yyyy-MM-dd"));
        }
        //使用优惠券
        if (investment.couponType != 0) {
            // The coupon views are looked up, and the coupon block made visible, only when
            // couponType is non-zero. A non-zero type other than 1 or 2 shows the block with its
            // layout contents unchanged.
            ImageView iconIV = findViewByIdJ(R.id.coupon_iv);
            TextView couponTitle = findViewByIdJ(R.id.coupon_title);
            TextView couponValue = findViewByIdJ(R.id.coupon_value_tv);
            findViewById(R.id.coupon_layout).setVisibility(View.VISIBLE);
            if (investment.couponType == 1) {//现金红包
                iconIV.setImageResource(R.drawable.list_hongbao_n);
                couponTitle.setText("使用返现红包");
                // couponCost goes through Double.valueOf before formatting, so it must hold a
                // numeric value.
                couponValue.setText(MoneyFormatUtil.format(Double.valueOf(investment.couponCost)) + "元");
            } else if (investment.couponType == 2) {//加息券
                iconIV.setImageResource(R.drawable.list_jiaxiquan_n);
                couponTitle.setText("使用加息券+" + investment.couponRate + "%");
                couponValue.setText("+" + MoneyFormatUtil.format(Double.valueOf(investment.couponCost)) + "元");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The two cases pass WebActivity the same key/value pairs except for three:
            // protocol_type (1 here, 2 for the risk notice), the heading string and the base URL.
            // userCode and investId are appended as query parameters.
            case R.id.layout_protocol:
                //投资理财电子合同
                startActivityJ(WebActivity.class, "title", "协议", "right_title", "下载协议", "protocol_type", 1, "key_bidcode",
                        investment.investId + "", "key_sensor_title", getResources().getString(R.string.protocol_bonds),
                        "url", Constant.TARGET_DQ_PROTOCOL + "?userCode=" + mUid + "&investId=" + investment.investId);
                break;
            case R.id.layout_risk://风险告知书
                startActivityJ(WebActivity.class, "title", "协议", "right_title", "下载协议", "protocol_type", 2, "key_bidcode",
                        investment.investId + "", "key_sensor_title", getResources().getString(R.string.risk_show_title2),
                        "url", Constant.RISK_PROTOCOL_URL + "?userCode=" + mUid + "&investId=" + investment.investId);
                break;
        }
    }

}
