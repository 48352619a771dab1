/*
 * Lets the user redeem a coupon code. The next button is enabled only while the entered code is 6
 * to 30 characters long. A tap sends the code to the exchange endpoint, and repeat taps within two
 * seconds are ignored. On success the server message appears in a one-button dialog; confirming it
 * refreshes related data, returns RESULT_OK to the caller and closes the screen. The top bar's
 * right button opens the coupon rules page.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ButtonUtils;
import com.obvonix.xylc.utils.request.HttpUtilNew;

import java.util.Map;

/**
 * 兑换券码界面
 */
public class RedeemCodeActivity extends BaseActivity {

    private EditText redeemCodeET;
    private Button nextBtn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_code);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        redeemCodeET = findViewByIdJ(R.id.redeem_et);
        nextBtn = findViewByIdJ(R.id.next_btn);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Registers this activity as the top bar's click handler; rightBtnClick below opens the
        // rules page.
        topbar.setButtonClick(this);
        redeemCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: 5 characters keeps the button disabled, 6 to 30 enable it, and 31
                // disables it again.
                int len = redeemCodeET.getText().length();
                if (len >= 6 && len <= 30){
                    nextBtn.setEnabled(true);
                }else {
                    nextBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(WebActivity.class, "url", Constant.COUPONS_USED_RULES, "title", "券规则说明");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The keyboard is hidden on every click before the switch runs.
        hideSysInput(redeemCodeET);
        switch (v.getId()){
            case R.id.next_btn:
                // A second tap within 2000 ms of the last one is ignored, so the same code isn't
                // sent twice while the first request is pending.
                if (!ButtonUtils.isFastDoubleClick(R.id.next_btn,2000)){
                    sendRedeemCodeRequest(httpUtilNew);
                }
                break;
        }
    }

    //兑换券码
    private void sendRedeemCodeRequest(HttpUtilNew httpUtilNew) {
        Map<String, String> httpHeadData = httpUtilNew.commonHeadData();
        httpHeadData.put("url",Constant.REDEEM_CODE_EXCHANGE);
        // The field's text is sent as typed, without trimming.
        httpHeadData.put("couponCode",redeemCodeET.getText().toString());
        httpUtilNew.sendRequest(httpHeadData);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String cmd, BaseBean baseBean) {
        super.onFailure(cmd, baseBean);
        // Failures show only the server message; the screen stays open so the code can be edited
        // and retried.
        showShortToast(baseBean.msg);
    }

    @Override
    public void onSuccess(String cmd, BaseBean baseBean) {
        super.onSuccess(cmd, baseBean);
        if (Constant.REDEEM_CODE_EXCHANGE.equals(cmd)) {
            // The success dialog shows the server's message rather than fixed text.
            showOneConfirmDialog(baseBean.msg, "确定", 1, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    receiverToUpdateData(new int[]{0});
                    // RESULT_OK tells the launching screen that a code was redeemed before this
                    // screen finishes.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
