/*
 * Fills investment-record rows with a masked phone number, an amount formatted with 元, and a
 * reformatted time. Items are cast to InvestmentLog whatever T is, so the list must hold
 * InvestmentLog objects.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.InvestmentLog;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * 标的投资记录：投资人手机号（打码）、投资金额、投资时间
 */
public class InvestmentLogListAdapter<T> extends NewBaseAdapter<T> {

    public InvestmentLogListAdapter(Context context, List<T> list) {
        super(context, list);
    }

    @Override
    public int getContentView() {
        return R.layout.item_investment_log;
    }

    @Override
    public void onInitView(View convertView, int position) {
        // The cast does not depend on T; any other element type throws ClassCastException here.
        InvestmentLog log = (InvestmentLog) getItem(position);
        TextView phoneTV = getViewChild(convertView, R.id.log_phone_tv);
        TextView moneyTV = getViewChild(convertView, R.id.log_money_tv);
        TextView timeTV = getViewChild(convertView, R.id.log_time_tv);
        phoneTV.setText(StringUtil.setBlurryPhone(log.userPhone));
        moneyTV.setText(MoneyFormatUtil.format(log.investMoney) + "元");
        // investTime comes as "yyyy/MM/dd HH:mm:ss", which Date(String) reads.
        if (!TextUtils.isEmpty(log.investTime)) {
            // The time is shown as year-month-day hour:minute, so the seconds in the source string
            // are dropped.
            timeTV.setText(DateUtils.dateToString(new Date(log.investTime), "yyyy-MM-dd HH:mm"));
        } else {
            // The time must be cleared because row views are reused and would otherwise keep
            // another record's time.
            timeTV.setText("");
        }
    }
}
