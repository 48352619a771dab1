/*
 * Shows the detail screen for one money record, which arrives in the intent as the serializable
 * "record_bean" extra. initData reads that record and fills in the type, time and amount rows,
 * plus a two-step progress line. Operation type 5 selects the transfer-in wording and every other
 * type selects the transfer-out wording. Status 2 turns the second step orange instead of gray.
 * The sign of the amount is chosen separately by setMoneyUpandDown, and the back button finishes
 * the activity.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.MoneyRecordBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;

import java.util.Date;

public class XybInOutProgressActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleNameTV;// 头部title文字

    private ImageView imgbtnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xyb_inout_progress);
        // The layout is set before start() so that the view lookups in the overridden hooks
        // resolve against activity_xyb_inout_progress.
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();

        titleNameTV = findViewByIdJ(R.id.tv_title_name);
        imgbtnBack = (ImageButton) findViewById(R.id.imgBtn_back);

    }

    @Override
    public void setListener() {
        super.setListener();

        imgbtnBack.setOnClickListener(this);

    }

    @Override
    public void setTitle() {
        titleNameTV.setText("详情");
        imgbtnBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        super.initData();

        TextView childTypeTV = findViewByIdJ(R.id.child_type);
        TextView childTimeTV = findViewByIdJ(R.id.child_time);
        TextView childMoneyTV = findViewByIdJ(R.id.child_money);
        final TextView investTV = (TextView) findViewByIdJ(R.id.invest_redeem_tv);
        final TextView incomeTV = (TextView) findViewByIdJ(R.id.income_redeem_tv);

        // The extra is cast and dereferenced without a null check, so the activity must be opened
        // with "record_bean" holding a MoneyRecordBean.
        MoneyRecordBean moneyBean = (MoneyRecordBean) getIntent().getSerializableExtra("record_bean");
        int opType = moneyBean.operationType;
        String addTime = DateUtils.dateToString(new Date(moneyBean.createTime), "MM-dd HH:mm");
        // Gray is the default for the second step; only status 2 switches both the text colour and
        // the circle drawable to the orange pair below.
        int colorId = R.color.color_999999;
        int bgId = R.drawable.circle_view_999999;
        // When interestedTime is empty, the second step shows its label followed by a blank date
        // instead of a parsed one.
        String interestTime = "";
        if (!TextUtils.isEmpty(moneyBean.interestedTime)) {
            interestTime = DateUtils.dateToString(new Date(moneyBean.interestedTime), "yyyy-MM-dd");
        }
        if (2 == moneyBean.status) {
            colorId = R.color.color_ff8546;
            bgId = R.drawable.circle_view_ff8546;
        }

        // Type 5 labels the steps as transfer-in and interest start; every other value is treated
        // as a transfer-out with an arrival date.
        if (opType == 5) {
            childTypeTV.setText("咸鱼宝转入");
            investTV.setText("转入 " + DateUtils.dateToString(new Date(moneyBean.createTime), "yyyy-MM-dd"));
            incomeTV.setText("计息 " + interestTime);
        } else {
            childTypeTV.setText("咸鱼宝转出");
            investTV.setText("转出 " + DateUtils.dateToString(new Date(moneyBean.createTime), "yyyy-MM-dd"));
            incomeTV.setText("到账 " + interestTime);
        }
        // The colour chosen above is applied to the second step's text, connecting line and circle
        // together, so the three always match.
        incomeTV.setTextColor(getResources().getColor(colorId));
        findViewById(R.id.below_line).setBackgroundColor(getResources().getColor(colorId));
        findViewById(R.id.below_circle).setBackgroundResource(bgId);
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);

        String balance = opType == 5 ? "咸鱼宝转入" : "咸鱼宝转出";
        childTypeTV.setText(balance);
        childTimeTV.setText(addTime);

        setMoneyUpandDown(opType, childMoneyTV, moneyBean.amount);
    }

    // 设置增加或者减少的数字
    public void setMoneyUpandDown(int type, TextView money, double amounts) {
        if (type == 7) {
            money.setText("-" + MoneyFormatUtil.format(amounts));
            money.setTextColor(getResources().getColor(R.color.color_2e8200));
        } else {
            money.setText("+" + MoneyFormatUtil.format(amounts));
            money.setTextColor(getResources().getColor(R.color.color_ff8546));
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
        }
    }

}
