/*
 * Binds the user's investments to rows of one layout, showing name, invested amount, interest,
 * yearly rate and a repayment state. onInitView picks the state in a fixed order: payment status
 * 5, then statusType 1 and 6, then matured, then one day left, and last a date with progress from
 * setProgressBar. Text colour, background and progress bar visibility are reset at the start of
 * each bind, so a recycled row does not keep an earlier item's state.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.MyInvest;
import com.obvonix.xylc.utils.ArithUtil;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.util.Date;
import java.util.List;

/**
 * 我的投资        adapter
 */

public class MyInvestAdapter<T> extends NewBaseAdapter<T> {
    /**
     * These hold the views of the row last bound, and each bind reassigns them.
     */
    private TextView endTimeTV;
    private TextView yuqibenifitTV;
    private TextView benifitTitle;
    private TextView yearRateTV;
    private ProgressBar progressBar;
    private TextView titleInvestedMoney;
    private OnItemClickListenerCallback onItemClickListenerCallback;

    public MyInvestAdapter(Context context, List<T> list, OnItemClickListenerCallback onItemClickListenerCallback) {
        super(context, list);
        this.onItemClickListenerCallback = onItemClickListenerCallback;
    }

    @Override
    public int getContentView() {
        return R.layout.item_my_investment;
    }


    @Override
    public void onInitView(View convertView, final int position) {
        MyInvest myInvest = (MyInvest) getItem(position);
        TextView tvBidName = getViewChild(convertView, R.id.tv_bid_name);
        tvBidName.setText(myInvest.productName);


        progressBar = getViewChild(convertView, R.id.progressbar);
        // The bar is shown by default, and the first four state branches below hide it again.
        progressBar.setVisibility(View.VISIBLE);

        titleInvestedMoney = getViewChild(convertView, R.id.title_invested_money_tv);
        titleInvestedMoney.setText(MoneyFormatUtil.format(myInvest.investMoney) + "元");

        yuqibenifitTV = getViewChild(convertView, R.id.yuqi_benifit);
        yuqibenifitTV.setText(MoneyFormatUtil.format(myInvest.realTotalInterest) + "元");

        yearRateTV = getViewChild(convertView, R.id.year_rate_tv);
        yearRateTV.setText("往期年化" + MoneyFormatUtil.format2(myInvest.investRate) + "%");
        benifitTitle = getViewChild(convertView, R.id.benifit_title_tv);

        // This uses the same test as the matured state below, so once days reaches investDays the
        // interest is labelled as earned.
        if (myInvest.days >= myInvest.investDays) {
            benifitTitle.setText("已获收益：");
        } else {
            benifitTitle.setText("预计收益：");
        }

        endTimeTV = getViewChild(convertView, R.id.date_end_tv);
        // The background is cleared and the colour reset first, because only some branches set
        // them again.
        endTimeTV.setBackgroundDrawable(null);
        endTimeTV.setTextColor(context.getResources().getColor(R.color.color_915b28));

        // Order matters here: status 5 is checked before statusType, and statusType 1 or 6 before
        // days, so a matured item with statusType 6 still shows the statusType 6 label.
        if (myInvest.status == 5) {
            endTimeTV.setText("支付中");
            progressBar.setVisibility(View.GONE);
            endTimeTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_paystate_bg));
        }else if (myInvest.statusType ==1) {
            endTimeTV.setText("未满标");
            progressBar.setVisibility(View.GONE);
            endTimeTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_paystae_bg_not));
        }else if (myInvest.statusType == 6) {
            endTimeTV.setText("已流标");
            progressBar.setVisibility(View.GONE);
            endTimeTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_paystate_bg));
        }else if (myInvest.days >= myInvest.investDays) {
            endTimeTV.setText("已到账");
            progressBar.setVisibility(View.GONE);
            endTimeTV.setTextColor(context.getResources().getColor(R.color.color_999999));
            endTimeTV.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_invest_end_bg));
        } else if (myInvest.investDays - myInvest.days == 1){
            progressBar.setProgress(98);
            endTimeTV.setText("明天到账");
        } else {
            progressBar.setProgress(setProgressBar(myInvest.days, myInvest.investDays));
            // repayTime is parsed with the Date(String) constructor, which throws
            // IllegalArgumentException for text it cannot read.
            if (!TextUtils.isEmpty(myInvest.repayTime)){
                endTimeTV.setText(DateUtils.dateToString(new Date(myInvest.repayTime), "yyyy-MM-dd") + "到账");
            } else {
                endTimeTV.setText("");
            }
        }
        if (onItemClickListenerCallback != null) {
            getViewChild(convertView, R.id.layout_item_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListenerCallback.onItemeClickCallback(position, getItemId(position), 0);
                }
            });
        } else {
            getViewChild(convertView, R.id.layout_item_root).setClickable(false);
        }
    }


    /**
     * Returns a percent for the progress bar. The ×100 on both arguments cancels, and the quotient
     * is used as the fraction days/deadline: days 10 and deadline 40 give 0.25 and so 25. Zero
     * days or a finished term use the plain ratio.
     */
    private int setProgressBar(double days, double deadline) {
        int result;
        double limit = 100d;
        double div = ArithUtil.div(days * limit, deadline * limit );
        if (days == 0 || (days >= deadline)){
            result = (int) (div * 100);
        }else {
            // show a minimal progress for a started but very short elapsed period
            if (div < 0.01){
                // With days 1 and deadline 200 the quotient is 0.005, below 0.01, so 5 is shown
                // instead of 0.
                result = 5;
            }else {
                result = (int) (div * 100);
            }
        }
        return result;
    }

    public interface OnItemClickListenerCallback {

        /**
         * This adapter always passes 0 as type.
         */
        void onItemeClickCallback(int position, long id, int type);
    }
}
