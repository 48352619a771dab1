/*
 * Lets a user with a linked debit card enter an amount and start a quick-pay recharge. initData
 * sends the limit request and onResume sends the experience-task request, and each answer comes
 * back through onSuccess or onFailure, picked by URL. The limit answer sets the single and daily
 * caps, the minimum amount and the input maximum, and may prefill a reward amount; the text
 * listener then clamps typed amounts to rechargeSingleLimit. Tapping next checks the card, an
 * empty amount and the minimum, then posts the amount; on success it opens the verification-code
 * screen with the returned order data.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.adapters.FirstRechargeGiftAdapter;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.FristChagerBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.utils.BankImageUtil;
import com.obvonix.xylc.utils.ButtonEnabledListener;
import com.obvonix.xylc.utils.ButtonUtils;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;
import com.obvonix.xylc.widget.keyboard.input.EditTextDecimal;

import java.util.List;
import java.util.Map;

/**
 * 充值
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener, EditTextDecimal.OnTextChangeListener {
    /**
     * Preview of the typed amount, reset to the 金额 placeholder when the field is empty or zero.
     */
    private TextView tvRechargeMoney;
    private TextView tvBankCardNumber;
    private EditTextDecimal meRechargeMoney;
    private TextView btnNext;
    private ImageView bankIcon;

    /**
     * Field text captured when next is tapped, commas included; sendRechargeRequest overwrites it
     * with its format2 form before posting.
     */
    private String mRechargeMoney;
    private int mChargeStatus = 3;
    /**
     * Minimum accepted amount: 100.0 until a limit response supplies minChargeMoney, and left
     * unchanged when that request fails.
     */
    private double mMinRechargeMoney = 100.0;

    //充值提示
    private String rechargeSingleLimit, rechargeDayLimit;
    private TextView tvChargeLimit;
    private TextView limitTipTV;
    /**
     * Read from the intent under the RechargeType class name.
     */
    private RechargeType mRechargeType;

    private ListView mListRecharge;

    public final static String defaultRechargeMoney = "2.0";

    /**
     * Badges for the two reward amounts; while expImg100 is null, changeExplayout changes nothing.
     */
    private ImageView expImg100, expImg1000;

    /**
     * Reward amounts compared against the typed value; the defaults hold unless the limit response
     * carries a non-empty rewardMoney1 or rewardMoney2.
     */
    private double recharge100 = 100.0, recharge1000 = 1000.0;

    private boolean isRecharge100 = false;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to PermissionsManager so the pending PermissionsResultAction for the
        // hotline call gets onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        start();
    }

    @Override
    public void initIntent() {
        mRechargeType = (RechargeType) getIntent().getSerializableExtra(RechargeType.class.getName());
        isRecharge100 = getIntent().getBooleanExtra("IsRecharge100", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so the gift list is rebuilt each time the screen returns to the
        // front; onSuccess matches this same URL string.
        Map<String, String> map1 = httpUtilNew.commonHeadData();
        map1.put("url", Constant.APP_BACKEND_HOST + "/xy-uas/api/ba/experience/task/recharge");
        map1.put("userCode", SaveCurrentUidUtil.getCurrentUid());
        httpUtilNew.sendRequest(map1);
        showDataLoading(false);

    }


    @Override
    public void findViewById() {
        super.findViewById();
        bankIcon = findViewByIdJ(R.id.bank_icon_iv);
        tvRechargeMoney = findViewById(R.id.tv_recharge_money);
        tvBankCardNumber = findViewById(R.id.tv_bank_card_number);
        meRechargeMoney = findViewByIdJ(R.id.me_recharge_money);
        btnNext = findViewByIdJ(R.id.btn_next);
        tvChargeLimit = findViewById(R.id.tv_chargeLimit);
        TextView tvPhone = findViewByIdJ(R.id.hotline_tv);
        // Underlines the hotline text through its paint flags.
        TextPaint paint = tvPhone.getPaint();
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Same view id as tvChargeLimit, so both fields point at one TextView.
        limitTipTV = findViewByIdJ(R.id.tv_chargeLimit);
        mListRecharge = findViewById(R.id.lv_first_recharge); //充值赠送活动
    }

    @Override
    public void setListener() {
        super.setListener();
        // Starts disabled; ButtonEnabledListener updates it as the field text changes.
        btnNext.setEnabled(false);
        meRechargeMoney.addTextChangedListener(new ButtonEnabledListener(btnNext, meRechargeMoney));
        meRechargeMoney.setOnTextChangeListener(new EditTextDecimal.OnTextChangeListener() {
            @Override
            public void setTextChange(String text) {
                if (!TextUtils.isEmpty(text)) {
                    // Thousands separators are removed before parsing, e.g. 1,000.5 becomes
                    // 1000.5.
                    String cValue = text.replaceAll(",", "");
                    Double chargeCurrent = Double.valueOf(cValue);

                    // A zero amount shows the same placeholder as an empty field.
                    if (chargeCurrent == 0.0) {
                        tvRechargeMoney.setText("金额");
                    } else {
                        tvRechargeMoney.setText(MoneyFormatUtil.format2(text));
                    }
                    // An amount above the single-payment limit is clamped back to that limit in
                    // both the field and the preview. rechargeSingleLimit comes from the limit
                    // response, or the 50000 fallback when that request fails; before either,
                    // nothing is clamped.
                    if (rechargeSingleLimit != null && Double.valueOf(rechargeSingleLimit) < Double.valueOf(cValue)) {
                        meRechargeMoney.setText(MoneyFormatUtil.formatInt2(rechargeSingleLimit));
                        tvRechargeMoney.setText(MoneyFormatUtil.format2(rechargeSingleLimit));
                    }
                    // Nine or more characters after stripping commas, e.g. 100000000, are
                    // rewritten through formatInt2.
                    if (cValue.length() >= 9){
                        meRechargeMoney.setText(MoneyFormatUtil.formatInt2(cValue));
                    }
                    // Recomputes which reward badge matches the current amount without touching
                    // the field text.
                    if (expImg100 != null) {
                        changeExplayout(Double.valueOf(cValue), false);
                    }
                } else {
                    tvRechargeMoney.setText("金额");
                }

            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //无银行卡
        if (TextUtils.isEmpty(mAccountData.bankNum)) {
            btnNext.setText("开通快捷支付");
        } else {
            btnNext.setText("下一步");
            int length = mAccountData.bankNum.length();
            // Keeps the last four digits for display; substring throws if the number has fewer
            // than four characters.
            String bankNum = mAccountData.bankNum.substring(length - 4, length);
            tvBankCardNumber.setText(mAccountData.bankName + "\n储蓄卡(" + bankNum + ")");
        }


        // The icon is set only when a drawable is found for the bank code.
        Integer drawable = BankImageUtil.init().bankDrawable(mAccountData.bankCode);
        if (drawable != null){
            bankIcon.setImageResource(drawable);
        }

        // Its response is handled in the RECHARGE_LIMIT branch of onSuccess or onFailure.
        PayRequest.getInstance().sendRechargeLimitRequest(httpUtilNew, "1");//请求充值上限
        showDataLoading(false);
    }

    /**
     * Applies the limit response: caps, minimum, hint text and, when rechargeType is present, the
     * reward amounts and a prefilled amount. singleLimitation must parse as a number, since it
     * also becomes the input maximum.
     */
    private void refreshViewWithData(JSONObject jsonObject) {
        rechargeSingleLimit = jsonObject.getString("singleLimitation"); //充值单笔上限
        rechargeDayLimit = jsonObject.getString("dayLimitation"); //充值单日上限

        mMinRechargeMoney = jsonObject.getDouble("minChargeMoney");//最小充值金额

        meRechargeMoney.setInputMaxMoney(Double.valueOf(rechargeSingleLimit));

        limitTipTV.setText("单笔" + MoneyFormatUtil.formatW3(rechargeSingleLimit) + "，单日" + MoneyFormatUtil.formatW3(rechargeDayLimit));
        meRechargeMoney.setHint(String.format(getResources().getString(R.string.min_recharge_money), "" + MoneyFormatUtil.format(mMinRechargeMoney)));

        //充值赠送
        if (jsonObject.containsKey("rechargeType")) {
            if (jsonObject.containsKey("rewardMoney1") && !TextUtils.isEmpty(jsonObject.getString("rewardMoney1"))) {
                recharge100 = jsonObject.getDouble("rewardMoney1");
            }

            if (jsonObject.containsKey("rewardMoney2") && !TextUtils.isEmpty(jsonObject.getString("rewardMoney2"))) {
                recharge1000 = jsonObject.getDouble("rewardMoney2");
            }

            int rechargeType = jsonObject.getIntValue("rechargeType");
            // Type 1 prefills recharge1000, types 0 and 2 prefill recharge100, and any other type
            // prefills nothing. Example: rewardMoney1 = 200 with type 0 writes 200.0 into the
            // field.
            switch (rechargeType) {
                case 1:
                    //充值1000金额
                    changeExplayout(recharge1000, true);
                    break;

                case 0:
                case 2:
                    //充值100金额
                    changeExplayout(recharge100, true);
                    break;
            }

        }

    }

    /**
     * Shows the badge whose reward amount equals value exactly and hides the other; a value
     * matching neither hides both. If both amounts are equal, the 100 branch wins. With changeTxt
     * the amount is also written into the field as a double string, e.g. 100.0.
     */
    private void changeExplayout(double value, boolean changeTxt) {
        if (expImg100 != null) {
            if (value == recharge100) {
                if (changeTxt) {
                    meRechargeMoney.setText(value + "");
                }
                expImg100.setVisibility(View.VISIBLE);
                expImg1000.setVisibility(View.GONE);

            } else if (value == recharge1000) {

                if (changeTxt) {
                    meRechargeMoney.setText(value + "");
                }
                expImg100.setVisibility(View.GONE);
                expImg1000.setVisibility(View.VISIBLE);
            } else {
                expImg100.setVisibility(View.GONE);
                expImg1000.setVisibility(View.GONE);
            }
        }

    }

    //右边按钮
    public void rightBtnClick() {
        super.rightBtnClick();
        // Opens the recharge help page in WebActivity under the title 充值问题.
        startActivityJ(WebActivity.class, "url", Constant.H5_RECHARGE, "title", "充值问题");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // isFastDoubleClick drops rapid repeat taps so they do not send the recharge
                // request again.
                if (!ButtonUtils.isFastDoubleClick(R.id.btn_next)) {
                    // Stops here when checkBindBankcard reports no usable card.
                    if (!checkBindBankcard()) {
                        return;
                    }
                    mRechargeMoney = meRechargeMoney.getText().toString();
                    if (TextUtils.isEmpty(mRechargeMoney)) {
                        setPromptDialog("请输入金额");
                        return;
                    }
                    // Commas are stripped before comparing with mMinRechargeMoney; e.g. with a
                    // minimum of 100, input 50 shows the minimum prompt instead of posting.
                    if (Double.parseDouble(mRechargeMoney.replace(",", "")) < mMinRechargeMoney) {
                        setPromptDialog(String.format(getResources().getString(R.string.min_recharge_money), "" + MoneyFormatUtil.format(mMinRechargeMoney)));
                    } else {
                        sendRechargeRequest();
                    }
                }
                break;
            case R.id.hotline_tv:
                // Asks for CALL_PHONE first; the dialer opens only once the permission is granted.
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE},
                        new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                PhoneUtil.openSystemActivity(RechargeActivity.this, 0, getResources().getString(R.string.offical_phone));
                            }

                            @Override
                            public void onDenied(String permission) {
                                DialogUtil.promptDialog(RechargeActivity.this, 4, "请先设置允许拨打电话的权限");
                            }
                        });
                break;

            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.keyboard_dismiss:
                meRechargeMoney.hideKeyboard();
                break;
        }

    }

    /**
     * 提示Dialog
     */
    private void setPromptDialog(String promptInfo) {
        DialogUtil.promptDialog(RechargeActivity.this, 2, promptInfo);
    }

    /**
     * 快捷支付充值
     */
    private void sendRechargeRequest() {
        // The amount is normalised with format2 before it is sent as chargeMoney, always with
        // orderType 1.
        mRechargeMoney = MoneyFormatUtil.format2(mRechargeMoney);
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_BINDEDCHARGEINDEBIT);
        map.put("orderType", "1");
        map.put("chargeMoney", mRechargeMoney); 		// 充值金额
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }


    @Override
    public void setTextChange(String text) {
        // Empty text counts as zero, so the button stays disabled until a non-zero amount is
        // typed.
        double recharge = 0;
        if (!TextUtils.isEmpty(text)) {
            recharge = Double.parseDouble(text.replace(",", ""));
        }
        if (recharge == 0) {
            btnNext.setEnabled(false);
        } else {
            btnNext.setEnabled(true);
        }
    }


    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // A failed limit request falls back to a 50000 single cap and a minimum hint of 100, so
        // typing is still capped; any other failure shows the server message.
        if (url.equals(Constant.RECHARGE_LIMIT)) {
            rechargeSingleLimit = "50000";
            meRechargeMoney.setInputMaxMoney(50000);
            meRechargeMoney.setHint(String.format(getResources().getString(R.string.min_recharge_money), "" + MoneyFormatUtil.format((double) 100)));
        } else {
            setPromptDialog(response.msg);
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // response.data is parsed once, and the branch is then picked by the request URL.
        JSONObject jsonObject = JSON.parseObject(response.data);
        if (url.equals(Constant.RECHARGE_LIMIT)) { //充值上限

            refreshViewWithData(jsonObject);

        } else if (url.equals(Constant.PAY_BINDEDCHARGEINDEBIT)) { //已绑卡，但快捷充值
            // Passes the bind channel, order number and reserved phone from the response to the
            // verification-code screen.
            startActivityJ(RechargeVerificationCodeActivity.class,
                    "bankBindChannel", jsonObject.getString("bankBindChannel"),
                    "orderNo", jsonObject.getString("orderNo"),
                    "reserved_phone", jsonObject.getString("phone"));


        } else if (url.equals(Constant.APP_BACKEND_HOST + "/xy-uas/api/ba/experience/task/recharge")) {

            // userTaskList is a JSON array string, turned into FristChagerBean items for the gift
            // list.
            String userTaskList = jsonObject.getString("userTaskList");
            List<FristChagerBean> list = JSON.parseArray(userTaskList, FristChagerBean.class);


            FirstRechargeGiftAdapter<FristChagerBean> gAdapter = new FirstRechargeGiftAdapter<>(this, list);
            mListRecharge.setAdapter(gAdapter);

        }


    }


}
