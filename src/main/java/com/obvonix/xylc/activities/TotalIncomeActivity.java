/*
 * Shows total income and its three parts (investRevenue, xybRevenue and couponAndLCSRevenue from
 * the response) as text and as a pie chart of shares. initData sends the revenue request, and
 * onSuccess reads the three amounts and calls percentCalcuate with their sum. percentCalcuate
 * writes the four amounts to text views, turns the parts into shares, raises any nonzero share
 * under 1% to 0.01 by taking from the others, and hands the result to the chart. kindsMap and
 * colors are filled in step, so each slice pairs with the color at the same position.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.charts.PieChatView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TotalIncomeActivity extends BaseActivity implements View.OnClickListener{
    private TextView totalTV,dingqiTV,huoqiTV,rewardTV;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_income);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        dingqiTV = findViewByIdJ(R.id.xydingqi_tv);
        huoqiTV = findViewByIdJ(R.id.xybaby_tv);
        rewardTV = findViewByIdJ(R.id.reward_tv);
        totalTV = findViewByIdJ(R.id.total_money_tv);
    }


    @Override
    public void initData() {
        super.initData();
        sendEarningsDetailsRequest();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(IncomeDetailActivity.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    private LinkedHashMap<String, Float> kindsMap = new LinkedHashMap<>();
    private ArrayList<Integer> colors = new ArrayList<>();
    /**
     * 去获取收益
     */
    private void sendEarningsDetailsRequest() {
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.HOMEPAGE_REVENUEDETAILS);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        DialogUtil.promptDialog(this, 5, response.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // The detail layout is made visible on any success, even when the data is empty and
        // nothing below fills it.
        findViewById(R.id.layout_income_detail).setVisibility(View.VISIBLE);
        String disposeResult = response.data;
        if (!TextUtils.isEmpty(disposeResult)) {
            try {
                JSONObject jsonObject = new JSONObject(disposeResult);
                // getDouble throws JSONException when a key is missing or not a number, which
                // leads to the failure prompt below.
                double reward = jsonObject.getDouble("couponAndLCSRevenue");
                double dingqi = jsonObject.getDouble("investRevenue");
                double huoqi = jsonObject.getDouble("xybRevenue");
                percentCalcuate(huoqi+dingqi+reward, dingqi,huoqi, reward);//百分比
            } catch (JSONException e) {
                e.printStackTrace();
                DialogUtil.promptDialog(this, 5, "数据获取失败");
            }
        }
    }
    /**
     * 百分比占比
     *
     * @param xydinqi
     * @param xyhuoqi
     * @param xyReward
     */
    private void percentCalcuate(double total, double xydinqi, double xyhuoqi, double xyReward) {
        totalTV.setText(MoneyFormatUtil.format(total));
        rewardTV.setText(MoneyFormatUtil.format(xyReward));
        dingqiTV.setText(MoneyFormatUtil.format(xydinqi));
        huoqiTV.setText(MoneyFormatUtil.format(xyhuoqi));
        PieChatView pieChatView = findViewById(R.id.pie);
        // With no income, the chart gets a single grey slice of value 100 instead of shares.
        if (total==0){
            kindsMap.put("xydq",100f);
            colors.add(R.color.color_dddddd);
        }else {
            BigDecimal bgTotal = new BigDecimal(total);
            BigDecimal bgXydq = new BigDecimal(xydinqi);
            BigDecimal bgXyhq = new BigDecimal(xyhuoqi);
            BigDecimal bgReward = new BigDecimal(xyReward);

            // Shares use scale 3, that is thousandths. The first rounds with mode 3 (ROUND_FLOOR)
            // and the other two with mode 6 (ROUND_HALF_EVEN); total is nonzero in this branch, so
            // the divisions cannot fail on zero.
            float p1 = bgXydq.divide(bgTotal, 3, 3).floatValue();
            float p2 = bgXyhq.divide(bgTotal, 3, 6).floatValue();
            float p3 = bgReward.divide(bgTotal, 3, 6).floatValue();


            // A nonzero part below 1% is raised to 0.01 so it stays visible. If the other two
            // differ by more than 0.02, the larger becomes 1 minus the others; otherwise the
            // larger drops by 0.01 and the smaller takes the rest. Example: a total of 1000 with
            // parts 5, 600 and 395 gives 0.005, 0.600 and 0.395; p1 becomes 0.01 and p2 becomes 1
            // - 0.395 - 0.01 = 0.595.
            if (xydinqi>0&&p1<0.01F){
                p1 = 0.01f;
                if(Math.abs(p2 - p3) > 0.02F) {
                    if(p2 > p3) {
                        p2 = 1f - p3 - p1;
                    } else {
                        p3 = 1f - p2 - p1;
                    }
                } else {
                    if(p2 > p3) {
                        p2 = p2 - 0.01F;
                        p3 = 1f - p2 -p1;
                    } else {
                        p3 = p3 - 0.01F;
                        p2 = 1f - p3 -p1;
                    }
                }
            }
            // The second share gets the same 0.01 floor, taking from p1 or p3, and works on values
            // already adjusted above.
            if (xyhuoqi>0&&p2<0.01F){
                p2 = 0.01f;
                if(Math.abs(p1 - p3) > 0.02f) {
                    if (p1 > p3) {
                        p1 = 1f - p3 - p2;
                    } else {
                        p3 = 1f - p2 - p1;
                    }
                } else {
                    if (p1 > p3) {
                        p1 = p1 - 0.01f;
                        p3 = 1f - p1 - p2;
                    } else {
                        p1 = p1 - 0.01f;
                        p3 = 1f - p2 - p1;
                    }
                }
            }
            // The third share gets the floor last, taking from p1 or p2, so this step fixes the
            // final values.
            if (xyReward>0&&p3<0.01f){
                p3 = 0.01f;
                if(Math.abs(p1 - p2) > 0.02f) {
                    if (p1 >p2) {
                        p1 = 1f - p3 - p2;
                    } else {
                        p2 = 1f - p3 - p1;
                    }
                } else {
                    if (p1 > p2) {
                        p1 = p1 - 0.01f;
                        p2 = 1f - p1 - p3;
                    } else {
                        p2 = p2 - 0.01f;
                        p1 = 1f - p2 - p3;
                    }
                }
            }

            // Zero shares get neither a slice nor a color, so the map and the colors list stay the
            // same length.
            if (p1!=0f){
                kindsMap.put("xydq",p1);
                colors.add(R.color.color_ff674e);
            }
            if (p2!=0f){
                kindsMap.put("xyhq",p2);
                colors.add(R.color.color_ff9446);
            }
            if (p3!=0f){
                kindsMap.put("xyavailable",p3);
                colors.add(R.color.color_ffc844);
            }
        }

        pieChatView.setDataMap(kindsMap);
        // 饼状图颜色
        pieChatView.setColors(colors);
        pieChatView.startDraw();
    }
}
