/*
 * Binds investable products to list rows, using one of two layouts chosen per item by its
 * isForNewComer flag. getView inflates the layout for the row's type only when no recycled view is
 * passed, then onInitView fills the row. It sets the name, the rate with a smaller percent sign,
 * the term, the income on 10000 over the term and a mark label, plus add-rate, red packet, coupon
 * and icon views for the normal layout. Rows whose statusType is not 1 are greyed through
 * refreshOverTextColor, and other rows are styled through refreshTextColor. onInitView stores the
 * current row's rate and add-rate views in fields that changeInterestRate and setRate then write
 * to, so those helpers must run within the same bind.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.util.List;

/**
 * 可投资产品adapter
 */

public class InvestmentAdapter<T> extends NewBaseAdapter<T> {
    /**
     * These point at the views of the row last bound by onInitView; every bind overwrites them, so
     * they are only valid for that row until the next bind.
     */
    private TextView wanIncomeTV,addRateTV;
    private TextView tvBidRate;
    /**
     * These are the values returned by getItemViewType, and they must stay within 0 to
     * getViewTypeCount() - 1 for the list view's recycling to work.
     */
    private final int NEWER_TARGET_TYPE = 0;//新手标投资标的类型
    private final int NORMAL_TARGET_TYPE = 1;//普通标投资标的类型
    /**
     * When this is null, rows are made not clickable instead of getting a listener.
     */
    private OnItemClickListenerCallback onItemClickListenerCallback;

    public InvestmentAdapter(Context context, List<T> list, OnItemClickListenerCallback onItemClickListenerCallback) {
        super(context, list);
        this.onItemClickListenerCallback = onItemClickListenerCallback;
    }

    @Override
    public int getContentView() {
        return R.layout.item_investment;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand back only recycled views that were inflated from the same
        // layout as the row being bound.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Investment investment = (Investment) getItem(position);
        // An isForNewComer of 0 selects the newer layout, and any other value selects the normal
        // one.
        return investment.isForNewComer == 0 ? NEWER_TARGET_TYPE : NORMAL_TARGET_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled convertView already has this type's layout, so it is reused and only rebound.
        switch (getItemViewType(position)){
            case NEWER_TARGET_TYPE:
                if (convertView == null){
                    convertView = inflate(R.layout.item_investment_newer);
                }
                onInitView(convertView, position);
                break;
            case NORMAL_TARGET_TYPE:
                if (convertView == null){
                    convertView = inflate(R.layout.item_investment);
                }
                onInitView(convertView, position);
                break;
        }

        return convertView;

    }

    /**
     * Appends a percent sign to the formatted rate and sizes only that last character to 16sp, so
     * the number keeps the text view's own size.
     */
    public SpannableStringBuilder toPercent(double yearrate){
        SpannableStringBuilder ssb;
        ssb = new SpannableStringBuilder(MoneyFormatUtil.format2(yearrate) + "%");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtil.sp2px(context, 16));ssb.setSpan(ass, ssb.length() -1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return ssb;
    }

    @Override
    public void onInitView(View convertView, final int position) {
        Investment investment = (Investment) getItem(position);
        TextView tvBidName = getViewChild(convertView, R.id.tv_bid_name);
        tvBidRate = getViewChild(convertView, R.id.tv_bid_rate);
        tvBidRate.setLineSpacing(0,0.9f);
        //标的期限
        TextView daysTV = getViewChild(convertView, R.id.investment_days);
        //预期收益
        wanIncomeTV = getViewChild(convertView, R.id.wan_income_tv);
        //减息,加息,优惠券标识等
        TextView markTV = getViewChild(convertView, R.id.mark_tv);

        tvBidName.setText(investment.productName);
        tvBidRate.setText(toPercent(investment.investRate));
        // This is the income on 10000 over the term at the yearly rate: rate 6 and deadLine 30
        // give 0.06 × 10000 / YEARDAYS × 30 = 18000 / YEARDAYS.
        double wanIncome = (investment.investRate / 100) * 10000 / Constant.YEARDAYS * investment.deadLine;
        // The formatted string is parsed back to a double, so formatWithoutRound2 must return text
        // that Double.parseDouble accepts, or this throws NumberFormatException.
        double scaleIncome = Double.parseDouble(MoneyFormatUtil.formatWithoutRound2(wanIncome));
        View verticalLine = getViewChild(convertView, R.id.vertical_line);

        // Both branches set visibility because a recycled row may still carry the mark of an
        // earlier item.
        if (!TextUtils.isEmpty(investment.markText)) {
            markTV.setVisibility(View.VISIBLE);
            markTV.setText(investment.markText);
        }else {
            markTV.setVisibility(View.GONE);
        }

        switch (getItemViewType(position)){
            case NEWER_TARGET_TYPE:
                TextView forecastTitleTV = getViewChild(convertView, R.id.forecast_title);
                daysTV.setText(investment.deadLine + "天");
                wanIncomeTV.setText(String.format(MoneyFormatUtil.formatWithoutRound(scaleIncome)) + "元");
                // Any statusType other than 1 greys the row and hides both newer badge views;
                // status 1 shows them.
                if (1 != investment.statusType) {
                    refreshOverTextColor(convertView, tvBidName, tvBidRate, daysTV, wanIncomeTV, verticalLine);
                    getViewChild(convertView, R.id.newer_flag_tv).setVisibility(View.GONE);
                    getViewChild(convertView, R.id.newer_flag_bg).setVisibility(View.GONE);
                    forecastTitleTV.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));

                } else {
                    // refreshTextColor leaves the term and income colours alone, so they are set
                    // here to undo any grey left by a recycled row.
                    refreshTextColor(convertView, tvBidName, tvBidRate,  verticalLine);
                    daysTV.setTextColor(context.getResources().getColor(R.color.color_ff674e));
                    wanIncomeTV.setTextColor(context.getResources().getColor(R.color.color_ff674e));
                    getViewChild(convertView, R.id.newer_flag_tv).setVisibility(View.VISIBLE);
                    getViewChild(convertView, R.id.newer_flag_bg).setVisibility(View.VISIBLE);
                    forecastTitleTV.setTextColor(context.getResources().getColor(R.color.color_999999));
                }
                break;
            case NORMAL_TARGET_TYPE:
                daysTV.setText("期限"+investment.deadLine + "天");
                wanIncomeTV.setText(String.format(context.getResources().getString(R.string.wan_income2),
                        MoneyFormatUtil.formatWithoutRound(scaleIncome)));
                addRateTV = getViewChild(convertView, R.id.add_rate_tv);
                TextView redpacketTV = getViewChild(convertView, R.id.redpacket_tv);
                TextView couponTV = getViewChild(convertView, R.id.coupon_rate_tv);
                ImageView markIV = getViewChild(convertView, R.id.mark_iv);
                // showFlag must be at least six characters long with a number at indexes 3 to 5. A
                // shorter string throws StringIndexOutOfBoundsException and a non-number throws
                // NumberFormatException. The parsed value is the added rate, passed on together
                // with the term.
                if (!TextUtils.isEmpty(investment.showFlag)){
                    String interestRate = investment.showFlag.substring(3, 6) ;
                    double rate = Double.parseDouble(interestRate);
                    changeInterestRate(investment.deadLine, investment.investRate,rate);
                }else {
                    addRateTV.setVisibility(View.GONE);
                }

                // This runs after the showFlag step, so a positive redemptionBackRate overrides
                // whatever setRate wrote: the add-rate label shows it and the main rate becomes
                // redemptionRate.
                if (investment.redemptionBackRate > 0){
                    addRateTV.setVisibility(View.VISIBLE);
                    addRateTV.setText("+"+toPercent(investment.redemptionBackRate));
                    tvBidRate.setText(toPercent(investment.redemptionRate));
                }
                //1:已上架
                if (1 != investment.statusType) {
                    addRateTV.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
                    markIV.setVisibility(View.GONE);
                    couponTV.setVisibility(View.GONE);
                    redpacketTV.setVisibility(View.GONE);
                    refreshOverTextColor(convertView, tvBidName, tvBidRate, daysTV, wanIncomeTV, verticalLine);
                } else {
                    // For a listed row, the badge views appear only for positive redPacket or
                    // interestCoupon values. The term and income colours are reset from the grey a
                    // recycled row may hold.
                    addRateTV.setTextColor(context.getResources().getColor(R.color.color_ff674e));
                    if (investment.redPacket >0){//0默认不显示
                        redpacketTV.setVisibility(View.VISIBLE);
                    }else {
                        redpacketTV.setVisibility(View.GONE);
                    }
                    if (investment.interestCoupon >0){
                        couponTV.setVisibility(View.VISIBLE);
                    }else {
                        couponTV.setVisibility(View.GONE);
                    }
                    refreshTextColor(convertView, tvBidName, tvBidRate, verticalLine);
                    daysTV.setTextColor(context.getResources().getColor(R.color.color_333333));
                    wanIncomeTV.setTextColor(context.getResources().getColor(R.color.color_666666));
                    markIV.setVisibility(View.VISIBLE);
                    // The icon URL is Constant.IMAGE_ADDRESS with listIcon appended, and
                    // ImageLoader loads it into markIV in the background.
                    ImageLoader.getInstance().displayImage(Constant.IMAGE_ADDRESS + investment.listIcon,markIV);
                }
                break;
        }

        if (onItemClickListenerCallback != null) {
            // A new listener is attached on each bind, replacing the one from the row's previous
            // item, so a click always reports this position.
            getViewChild(convertView, R.id.layout_item_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListenerCallback.onItemeClickCallback(position, getItemId(position));
                }
            });
        } else {
            getViewChild(convertView, R.id.layout_item_root).setClickable(false);
        }


    }

    /**
     * Only terms of 30, 60, 90 or 180 days show the added rate. Any other term hides it and leaves
     * the main rate unchanged.
     */
    private void changeInterestRate(int day, double investRate, double rate){
        switch (day) {
            case 30:
                setRate(rate, investRate);
                break;
            case 60:
                setRate(rate,investRate);
                break;
            case 90:
                setRate(rate,investRate);
                break;
            case 180:
                setRate(rate,investRate);
                break;
            default:
                addRateTV.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Shows add as the "+add%" label and lowers the main rate by it: investRate 8.5 with add 1.5
     * shows 7 with the small percent sign. It writes into the addRateTV and tvBidRate fields, so
     * it relies on onInitView having set them for this row.
     */
    private void setRate(double add, double investRate){
        addRateTV.setText("+" + String.format(MoneyFormatUtil.formatWithoutRound(add)) + "%");
        addRateTV.setVisibility(View.VISIBLE);
        SpannableStringBuilder ssb = new SpannableStringBuilder(MoneyFormatUtil.format2(investRate - add) + "%");
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DisplayUtil.sp2px(context, 16));
        ssb.setSpan(ass, ssb.length() -1, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvBidRate.setText(ssb);

    }

    /**
     * Applies the active-row styling: red rate, grey name, hidden over image and a red side line.
     */
    private void refreshTextColor(View view, TextView tvBidName, TextView tvBidRate, View verticalLine){
        tvBidRate.setTextColor(context.getResources().getColor(R.color.color_ff674e));
        tvBidName.setTextColor(context.getResources().getColor(R.color.color_666666));
        getViewChild(view, R.id.flag_over_img).setVisibility(View.GONE);
        verticalLine.setBackgroundResource(R.drawable.xyb_left_vertical_line_red);
    }

    /**
     * Sets every given text to grey, shows the over image and switches the side line to grey.
     */
    private void refreshOverTextColor(View view, TextView tvBidName, TextView tvBidRate,  TextView daysTV, TextView wanIncomeTV, View verticalLine){
        tvBidName.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        tvBidRate.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        daysTV.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        wanIncomeTV.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
        getViewChild(view, R.id.flag_over_img).setVisibility(View.VISIBLE);
        verticalLine.setBackgroundResource(R.drawable.xyb_left_vertical_line_gray);
    }


    public interface OnItemClickListenerCallback {

        /**
         * Receives the clicked position and the id that getItemId returns for it.
         */
        void onItemeClickCallback(int position, long id);
    }
}
