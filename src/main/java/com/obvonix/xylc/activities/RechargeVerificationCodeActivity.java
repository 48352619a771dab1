/*
 * Runs the SMS code step of a recharge order: it shows the masked reserved phone, starts a
 * 180-second countdown, and submits the order number with the entered code. bankBindChannel picks
 * between two endpoint pairs: "1" uses the RECHARGE_ confirm and resend URLs, and any other value
 * uses the PAY_ ones. A successful confirm shows a toast and, after 1.5 seconds, refreshes related
 * data and closes both RechargeActivity and this screen. Any other success is treated as a resend
 * reply. It restarts a 60-second countdown and can replace bankBindChannel, which changes the
 * endpoints used by later taps. smsCounts limits resends to two.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.ButtonEnabledListener;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.CountDownTextView;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值的短信验证码界面
 *
 */

public class RechargeVerificationCodeActivity extends BaseActivity implements View.OnClickListener {

    private EditTextInteger etSms;
    private TextView tvPhone;
    private CountDownTextView countDownTextView;
    private TextView btDetermine;
    private String mReservedPhone;
    private String mOrderNo;
    private String mChargeMsg;
    /**
     * Length of the countdown after a resend, 60,000 ms, as opposed to the 180,000 ms started when
     * the screen opens.
     */
    private long mTimeRemaining = 60*1000;
    /**
     * Counts resend requests sent, not ones that succeeded; it reaches 2 on the second tap.
     */
    private int smsCounts = 0;
    /**
     * Starts from the intent and can be overwritten by a resend reply, so the confirm request goes
     * to whichever channel the latest reply named.
     */
    private String bankBindChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_code);
        start();
    }

    @Override
    public void initIntent() {
        mReservedPhone = getIntent().getStringExtra("reserved_phone");
    }

    @Override
    public void findViewById() {
        super.findViewById();
        etSms = findViewByIdJ(R.id.verify_code_et);
        tvPhone = findViewById(R.id.tv_phone);
        countDownTextView = findViewByIdJ(R.id.send_code_tv);
        btDetermine = findViewById(R.id.bt_determine);
    }

    @Override
    public void setListener() {
        super.setListener();
        countDownTextView.setOnClickListener(this);
        btDetermine.setOnClickListener(this);
        etSms.addTextChangedListener(new ButtonEnabledListener(btDetermine,etSms));
    }

    @Override
    public void initData() {
        super.initData();
        //开始计数
        countDownTextView.cancelCountDown();
        countDownTextView.startCountDown(180000L);
        //初始化的订单号
        mOrderNo = getIntent().getStringExtra("orderNo");
        //界面显示
        tvPhone.setText(StringUtil.setBlurryPhone(mReservedPhone));
        //充值渠道
        bankBindChannel = getIntent().getStringExtra("bankBindChannel");
    }
    //弹出提示框
    private void setPromptDialog(String msg) {
        DialogUtil.promptDialog(RechargeVerificationCodeActivity.this, 2,msg);
    }

    @Override
    public void onClick(View v) {
        // Every click hides the keyboard before it is handled, including taps on the resend
        // control.
        etSms.hideKeyboard();
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.bt_determine:
                sendBandVerification(RefreshType.RefreshNoPull);
                break;
            case R.id.send_code_tv:
                etSms.setText("");
                repeatSendSms();
                break;
            default:
                break;
        }
    }

    private void sendBandVerification(RefreshType type) {
        mChargeMsg = etSms.getText().toString();
        if(TextUtils.isEmpty(mChargeMsg)){
            setPromptDialog("请输入验证码");
        }else{
            Map<String, String> httpHeadData = httpUtilNew.commonHeadData();
            // Only the exact string "1" selects RECHARGE_SUBMIT_ORDER; null or any other value
            // falls through to PAY_CONFIRMPAYMENT.
            if("1".equals(bankBindChannel)){
                httpHeadData.put("url",Constant.RECHARGE_SUBMIT_ORDER);
            }else{
                httpHeadData.put("url", Constant.PAY_CONFIRMPAYMENT);
            }
            httpHeadData.put("orderNo", mOrderNo);
            httpHeadData.put("chargeCode", mChargeMsg);

            httpUtilNew.sendRequest(httpHeadData);
            showDataLoading(false);
        }
    }

    @Override
    public void onFailure(String cmd, BaseBean baseBean) {
        dismissDataLoading();
        DialogUtil.promptDialog(RechargeVerificationCodeActivity.this, 5, baseBean.msg);
    }

    private void repeatSendSms() {
        Map<String, String> httpHeadData = httpUtilNew.commonHeadData();
        if("1".equals(bankBindChannel)){
            httpHeadData.put("url", Constant.RECHARGE_SEND_SMS_AGAIN);
        }else{
            httpHeadData.put("url", Constant.PAY_SENDPAYMSG);
        }

        httpHeadData.put("orderNo", mOrderNo);
        httpUtilNew.sendRequest(httpHeadData);
        // The first resend leaves the control visible; the second makes it INVISIBLE, so it can no
        // longer be tapped and no third resend is possible.
        ++smsCounts;
        if (smsCounts == 2) {
            countDownTextView.setVisibility(View.INVISIBLE);
        }
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String cmd, BaseBean baseBean) {
        dismissDataLoading();
        // Both confirm endpoints count as a finished recharge, whichever channel was used.
        if (Constant.RECHARGE_SUBMIT_ORDER.equals(cmd) | Constant.PAY_CONFIRMPAYMENT.equals(cmd)) {
            showShortToast("充值成功");
            // The 1500 ms delay keeps the success toast on screen before goActivity closes this
            // and the recharge screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    goActivity();
                }
            }, 1500);
        } else {
            // After the first resend the count is 1, so the countdown restarts at 60 s; after the
            // second it is 2 and the hidden control isn't restarted.
            if(smsCounts < 2){
                //开始计数
                countDownTextView.cancelCountDown();
                countDownTextView.startCountDown(mTimeRemaining);
                String disposeResult = baseBean.data;
                if (!TextUtils.isEmpty(disposeResult)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(disposeResult);
                        if (jsonObject.has("bankBindChannel")) {
                            // A later confirm or resend then uses the endpoint pair for the
                            // channel returned here.
                            bankBindChannel = jsonObject.getString("bankBindChannel");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**充值完成**/
    @Override
    public void goActivity() {
        //更新关联数据
        receiverToUpdateData();
        //关闭充值界面
        BaseAppManager.getAppManager().finishActivity(RechargeActivity.class);
        finish();
    }
}
