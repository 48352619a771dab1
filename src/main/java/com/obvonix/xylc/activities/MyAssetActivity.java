/*
 * Shows the account totals held in mAccountData and draws a pie chart of three shares: investment
 * (xydq), xybMoney (xyhq) and available money. initData builds the chart first, then fills the
 * four amount labels. The withdraw and recharge buttons pass a bank-card check, store which action
 * was chosen in lockRequestType, and send an account-lock status query. When that query succeeds,
 * onSuccess either shows a countdown dialog or finishes and opens the chosen screen. The right
 * title button opens the bill details.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.charts.PieChatView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 我的资产
 */
public class MyAssetActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvXydingqi,
                     tvXyhuoqi,
                     tvAvailable,
                     totalMoneyTV;

    /**
     * Written just before each lock query and read in onSuccess to pick the target screen; 0 opens
     * neither.
     */
    private int lockRequestType = 0;//0:未请求 1:提现 2:充值

    //饼状图data
    private LinkedHashMap<String, Float> kindsMap = new LinkedHashMap<>();
    /**
     * Colour resource ids, appended in the same order as kindsMap entries so the i-th colour
     * belongs to the i-th slice.
     */
    private ArrayList<Integer> colors = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_asset);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvXydingqi=findViewByIdJ(R.id.xydingqi_tv);
        tvXyhuoqi=findViewByIdJ(R.id.xybaby_tv);
        totalMoneyTV = findViewByIdJ(R.id.total_money_tv);
        tvAvailable=findViewById(R.id.tv_availavle_money);
    }

    @Override
    public void initData() {
        super.initData();
        percentCalcuate();

        totalMoneyTV.setText(MoneyFormatUtil.format(mAccountData.total));
        tvAvailable.setText(MoneyFormatUtil.format(mAccountData.availableMoney));
        tvXyhuoqi.setText(MoneyFormatUtil.format(mAccountData.xybMoney));
        tvXydingqi.setText(MoneyFormatUtil.format(mAccountData.investment));
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(BillDetailsActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.withdraw_tv:	//提现
                // The lock query is sent only when checkBindBankcardClose(true) returns true;
                // otherwise nothing is sent and no loader shows.
                if(checkBindBankcardClose(true)){
                    lockRequestType = 1;
                    //锁定账户请求
                    PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                    showDataLoading(false);
                }
                break;
            case R.id.recharge_tv:
                if(checkBindBankcardClose(true)){
                    lockRequestType = 2;
                    //锁定账户请求
                    PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                    showDataLoading(false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        showOneConfirmDialog(response.msg,0);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        // Only the lock-status reply is handled; a positive seconds value keeps the user here with
        // a countdown dialog, and zero or less closes this screen and opens the screen chosen by
        // lockRequestType.
        if(Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)){//用户账户锁定状态查询
            int seconds = PayRequest.getInstance().parseAccountLockData(response);
            if(seconds > 0){
                DialogUtil.getInstance().accountLockDialog(this,seconds);
            }else{
                finish();
                if(lockRequestType == 1){//提现
                    startActivityJ(WithdrawalActivity.class);
                }else if(lockRequestType == 2){//充值
                    startActivityJ(RechargeChooseActivity.class);
                }
            }
        }
    }

    //饼状图处理
    private void percentCalcuate() {
        PieChatView pieChatView = findViewById(R.id.pie);
        // A zero total draws one full grey slice and skips the divisions below, since
        // BigDecimal.divide throws on a zero divisor.
        if(mAccountData.total == 0.00d){
            kindsMap.put("xydq",100f);
            colors.add(R.color.color_dddddd);
        } else {
            BigDecimal bgTotal = new BigDecimal(mAccountData.total);
            BigDecimal bgXydq = new BigDecimal(mAccountData.investment);
            BigDecimal bgXyhq = new BigDecimal(mAccountData.xybMoney);
            BigDecimal bgXyAvailable = new BigDecimal(mAccountData.availableMoney);

            // Shares are kept to 3 decimals; investment rounds down, the others half-even.
            // Example: total 1000, investment 3, xybMoney 500, available 497 gives p1 0.003, p2
            // 0.5, p3 0.497.
            float p1 = bgXydq.divide(bgTotal, 3, BigDecimal.ROUND_FLOOR).floatValue();
            float p2 = bgXyhq.divide(bgTotal, 3, BigDecimal.ROUND_HALF_EVEN).floatValue();
            float p3 = bgXyAvailable.divide(bgTotal, 3, BigDecimal.ROUND_HALF_EVEN).floatValue();
            // 非零的份额至少显示 minValue，其余份额相应调整
            float minValue = .01f;
            float chaValue = .02f;
            // Any non-zero share under 0.01 is raised to 0.01. Continuing the example, p1 becomes
            // 0.01, and p2 and p3 differ by only 0.003, so p2 drops by 0.01 to 0.49 and p1 is
            // recomputed as 1-0.497-0.49, about 0.013. With a gap over 0.02, e.g. p2 0.7 and p3
            // 0.297, only the larger share absorbs the change: p2 = 1-0.01-0.297 = 0.693.
            if(mAccountData.investment > 0 && p1 < minValue) {
                p1 = minValue;
                if(Math.abs(p2 - p3) > chaValue) {
                    if(p2 > p3) {
                        p2 = 1 - p1 - p3;
                    } else {
                        p3 = 1 - p2 - p1;
                    }
                } else {
                    if(p2 > p3) {
                        p2 = p2 - chaValue/2;
                        p1 = 1 - p3 - p2;
                    } else {
                        p3 = p3 - chaValue/2;
                        p2 = 1 - p3 - p1;
                    }
                }
            }
            // Same rule for xybMoney; it runs on the values left by the block above, so a share
            // adjusted there may change again.
            if(mAccountData.xybMoney > 0 && p2 < minValue) {
                p2 = minValue;
                if(Math.abs(p1 - p3) > chaValue) {
                    if(p1 > p3) {
                        p1 = 1 - p3 - p2;
                    } else {
                        p3 = 1 - p2 - p1;
                    }
                } else {
                    if(p1 > p3) {
                        p1 = p1 - chaValue/2;
                        p3 = 1 - p1 - p2;
                    } else {
                        p3 = p3 - chaValue/2;
                        p1 = 1 - p3 - p2;
                    }
                }
            }
            // Same rule for available money, applied last, so its result wins when shares
            // interact.
            if(mAccountData.availableMoney > 0 && p3 < minValue) {
                p3 = minValue;
                if(Math.abs(p1 - p2) > chaValue) {
                    if(p1 > p2) {
                        p1 = 1 - p3 - p2;
                    } else {
                        p2 = 1 - p3 - p1;
                    }
                } else {
                    if(p1 > p2) {
                        p1 = p1 - chaValue/2;
                        p2 = 1 - p1 - p3;
                    } else {
                        p2 = p2 - chaValue/2;
                        p1 = 1 - p2 - p3;
                    }
                }
            }

            // Zero shares get neither a map entry nor a colour, so the chart has no empty slices
            // and the two lists stay aligned.
            if (p1 != 0) {
                kindsMap.put("xydq",p1);
                colors.add(R.color.color_ff674e);
            }
            if (p2 != 0) {
                kindsMap.put("xyhq",p2);
                colors.add(R.color.color_ff9446);

            }
            if (p3 != 0) {
                kindsMap.put("xyavailable",p3);
                colors.add(R.color.color_ffc844);
            }
        }
        // Data and colours are set before startDraw, which draws from them.
        pieChatView.setDataMap(kindsMap);
        pieChatView.setColors(colors);
        pieChatView.startDraw();
    }
}
