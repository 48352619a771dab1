/*
 * Confirms an investment payment with an SMS code. It reads the order from the "invest_info"
 * Parcelable extra, shows the amount, bank card and reserved phone, and starts a resend countdown.
 * The send-code button calls repeatSendSms and the next button calls sendBandVerification; both
 * send through httpUtilNew, and onSuccess tells their replies apart by URL. A resend reply
 * restarts or ends the countdown and may update bankBindChannel, which later picks the resend
 * endpoint and is sent with the final submit. A payment result can open the success or processing
 * screen, closing this screen together with InvestConfirmActivity.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.InvestWithCardBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.BankImageUtil;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.widget.CircleImageView;
import com.obvonix.xylc.widget.CountDownTextView;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InvestConfirmPayActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView bankIcon;
    private TextView phoneTV;
    private TextView sendTV;
    private EditTextInteger codeInputET;
    private ImageView clearImg;
    private InvestWithCardBean investWithCardBean;
    private CountDownTextView countDownTextView;

    /**
     * One minute in milliseconds (60 000). The first countdown runs three times this; later
     * resends run it once.
     */
    private long mTimeRemaining = 1 * 60 * 1000; // 重发验证码的倒计时
    /**
     * Number of resend requests made. After the second, the countdown is replaced by a fixed
     * label.
     */
    private int smsCounts = 0;


    private TextView investedMoneyTV;
    private TextView bankAvaiableTV;
    private TextView dingqiTV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_confirm_pay);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        bankIcon =  findViewByIdJ(R.id.bank_icon_iv);
        phoneTV = findViewByIdJ(R.id.phone_tv);
        sendTV = findViewByIdJ(R.id.send_code_tv);
        codeInputET =findViewByIdJ(R.id.verify_code_et);
        countDownTextView = findViewByIdJ(R.id.send_code_tv);
        investedMoneyTV = findViewByIdJ(R.id.invested_money_tv);
        bankAvaiableTV = findViewByIdJ(R.id.bank_available_tv);
        dingqiTV = findViewByIdJ(R.id.dingqi_tv);
        clearImg = findViewByIdJ(R.id.clear_img);
    }

    @Override
    public void setListener() {
        super.setListener();
        sendTV.setOnClickListener(this);
        codeInputET.addTextChangedListener(new ButtonEnableListener(this, clearImg, new EditText[]{codeInputET}));
        clearImg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The fields read below assume this extra is present; none of them is null-checked.
        investWithCardBean = getIntent().getParcelableExtra("invest_info");
        // The bank rows are filled only when the account has a bank name. The amount and phone are
        // set either way.
        if(mAccountData != null && !TextUtils.isEmpty(mAccountData.bankName)) {
            dingqiTV.setText(investWithCardBean.borrowName+"\n（"+investWithCardBean.borrowDays+"天）");
            Integer drawable = BankImageUtil.init().bankDrawable(mAccountData.bankCode);
            String bankName = BankImageUtil.init().bankName(mAccountData.bankCode);
            if(drawable != null) {
                bankIcon.setImageResource(drawable);
            }

            // When investMoney is 0, the label shows the card alone and the card block's left
            // margin is removed. Otherwise the label starts with the available-balance text before
            // the card. Both forms take the last four characters of bankNum, so bankNum must be at
            // least four characters long.
            if(investWithCardBean.investMoney == 0) {
                FrameLayout frameLayout = findViewByIdJ(R.id.layout_bank_bg);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                layoutParams.leftMargin = 0;
                frameLayout.setLayoutParams(layoutParams);
                bankAvaiableTV.setText(bankName+"\n储蓄卡（"+ mAccountData.bankNum.substring(mAccountData.bankNum.length()-4)+"）");
            }
            else {
                bankAvaiableTV.setText("可用余额+\n"+bankName+"（"+ mAccountData.bankNum.substring(mAccountData.bankNum.length()-4)+"）");
            }


        }
        investedMoneyTV.setText(investWithCardBean.totalInvestMoney);
        phoneTV.setText(investWithCardBean.reserved_phone);
        // Cancels any running countdown, then starts the first one of 180 000 ms (3 × 60 000).
        countDownTextView.cancelCountDown();
        countDownTextView.startCountDown(mTimeRemaining * 3);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next_btn:
                codeInputET.hideKeyboard();
                sendBandVerification();
                break;
            case R.id.clear_img:
                codeInputET.setText("");
                break;
            case R.id.send_code_tv: // sendsms
                codeInputET.hideKeyboard();
                // Clears the old code before a new one is requested.
                codeInputET.setText("");
                repeatSendSms(RefreshType.RefreshNoPull);
                break;
            case R.id.keyboard_dismiss:
                codeInputET.hideKeyboard();
                break;
        }

    }

    @Override
    public void onEnabled(boolean flag) {
        // Whatever flag the base passes in, the button stays disabled unless the code is exactly
        // six characters long.
        if (codeInputET.getText().toString().length() != 6) {
            flag = false;
        }
        super.onEnabled(flag);
    }

    private void repeatSendSms(RefreshType refreshType) {
        Map<String, String> map = httpUtilNew.commonHeadData();
        // Channel "1" uses the recharge resend endpoint; any other value, including null, uses the
        // payment message endpoint.
        if("1".equals(investWithCardBean.bankBindChannel)) {
            map.put("url", Constant.RECHARGE_SEND_SMS_AGAIN);
        }
        else {
            map.put("url", Constant.PAY_SENDPAYMSG);
        }
        map.put("orderNo", investWithCardBean.orderNo);
        httpUtilNew.sendRequest(map);
        // Counted when the request is sent, before its reply arrives. onSuccess reads this count
        // to choose the countdown.
        smsCounts++;
        showDataLoading(false);
    }

    /**
     * @Note 提交验证码，确认支付
     */
    private void sendBandVerification() {
        String mChargeMsg = codeInputET.getText().toString();
        // An empty code is refused on the device with a dialog, and nothing is sent.
        if (TextUtils.isEmpty(mChargeMsg)) {
            showOneConfirmDialog("请输入验证码", 0);
        } else {
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.INVEST_PAY_SUBMIT);
            map.put("orderNo", investWithCardBean.orderNo);
            map.put("chargeCode", mChargeMsg);
            map.put("borrowId",""+investWithCardBean.borrowId);
            map.put("investMoney",""+investWithCardBean.investMoney);
            map.put("rechargeMoney",""+investWithCardBean.rechargeMoney);
            map.put("couponRecordId",investWithCardBean.couponRecordId);
            // bankBindChannel is sent only when non-empty; a resend reply may have updated it.
            if(investWithCardBean != null && !TextUtils.isEmpty(investWithCardBean.bankBindChannel))
                map.put("bankBindChannel",investWithCardBean.bankBindChannel);


            httpUtilNew.sendRequest(map);
            showDataLoading(false);
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        String errorContent = response.msg;

        // Code -1227 gets a dialog whose confirm button closes both this screen and
        // InvestConfirmActivity. Every other failure only shows the message.
        if (-1227 == response.code) {
            showOneConfirmDialog(errorContent, "确定", 0, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    BaseAppManager.getAppManager().finishActivity(InvestConfirmActivity.class);
                    finish();


                }
            });
        } else {
            showOneConfirmDialog(errorContent, 0);
        }


    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // Both submit URLs share this handling. Any other URL reaching onSuccess is treated as a
        // resend reply.
        if (Constant.INVEST_PAY_SUBMIT.equals(url) || Constant.PAY_CONFIRMPAYMENT.equals(url)) { //final pay

            // Code 1201 with data opens the success screen, passing the raw data under
            // "disposeResult". Code 1201 without data shows the message and keeps this screen.
            // Codes other than 1201 and 1226 cause no action here.
            if (1201 == response.code) {
                if(!TextUtils.isEmpty(response.data)) {
                    startActivityJ(InvestSucceedActivity.class, "disposeResult", response.data);
                    BaseAppManager.getAppManager().finishActivity(InvestConfirmActivity.class);
                    finish();
                }
                else {
                    showOneConfirmDialog(response.msg, 0);
                }
            }
            else if(1226 == response.code) {  //1226 打开处理中页面
                startActivityJ(InvestWithBCardProgressActivity.class);
                BaseAppManager.getAppManager().finishActivity(InvestConfirmActivity.class);
                finish();
            }
        } else {
            countDownTextView.setTextColor(getResources().getColor(R.color.color_bbbbbb));
            // Example: after the first resend smsCounts is 1, so a fresh 60 000 ms countdown
            // starts. After the second it is 2, and the label is fixed to "已发送".
            if (smsCounts < 2) {
                countDownTextView.cancelCountDown();
                countDownTextView.startCountDown(mTimeRemaining);

            } else {
                countDownTextView.setText("已发送");

            }

            // A resend reply may carry a new bankBindChannel. A body that is not valid JSON is
            // logged and ignored.
            String disposeResult = response.data;

            if(!TextUtils.isEmpty(disposeResult)) {
                try {
                    JSONObject jsonObject = new JSONObject(disposeResult);
                    if(jsonObject.has("bankBindChannel")) {
                        investWithCardBean.bankBindChannel = jsonObject.getString("bankBindChannel");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
