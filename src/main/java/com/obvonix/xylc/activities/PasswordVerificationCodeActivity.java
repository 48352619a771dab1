/*
 * Sends an SMS code to a phone and checks it before the user sets a new login password. initData
 * shows the masked number. It then either resumes a countdown still running for this phone under
 * DOWN_TIMER_SET_PASSWORD or sends a code at once. Each confirmed send restarts the countdown on
 * tvSendCode. A six-character code is checked via FORGET_LOGINPWD_PHONECODE. On success the code,
 * the phone and the incoming ForgetLoginPasswordType go to PasswordResetActivity. onDestroy
 * cancels the countdown.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.ForgetLoginPasswordType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.widget.TimerCountDown;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

/**
 * 找回登录密码：向手机发送短信验证码并校验，通过后到 PasswordResetActivity 设置新密码。
 * Extras: "Phone"(可无，无则用当前用户手机号) 和 ForgetLoginPasswordType。
 */
public class PasswordVerificationCodeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private TextView tvPhone;
    private EditTextInteger etCode;
    private TextView tvSendCode;

    /**
     * Comes from the "Phone" extra, or from mCurrentPhone when the extra is empty or absent.
     */
    private String mPhone;
    /**
     * Kept from the check request so onSuccess forwards the exact code the server accepted.
     */
    private String mMessageCode;
    /**
     * Passed through unchanged to PasswordResetActivity; it is null if the caller gave no such
     * extra.
     */
    private ForgetLoginPasswordType mForgetLoginPasswordType;
    /**
     * One timer serves all sends; it writes into tvSendCode once targetTV is set in initData.
     */
    private TimerCountDown timerCountDown = new TimerCountDown();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_verification_code);
        start();
    }

    @Override
    public void initIntent() {
        mPhone = getIntent().getStringExtra("Phone");
        if (TextUtils.isEmpty(mPhone)) {
            mPhone = mCurrentPhone;
        }
        mForgetLoginPasswordType = (ForgetLoginPasswordType) getIntent().getSerializableExtra(ForgetLoginPasswordType.class.getName());
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        tvPhone = findViewById(R.id.tv_phone);
        etCode = findViewById(R.id.et_verify_code);
        tvSendCode = findViewById(R.id.tv_send_code);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        tvSendCode.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.keyboard_dismiss).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("验证手机号");
    }

    @Override
    public void initData() {
        tvPhone.setText("验证码将发送至 " + StringUtil.setBlurryPhone(mPhone));
        // The target view must be set before any startCountDown call, including the one in
        // onSuccess.
        timerCountDown.targetTV = tvSendCode;
        // 该号码的倒计时还没走完时继续倒计时，不重复发送
        if (TimeUtil.getTimeRemaining(app, Constant.DOWN_TIMER_SET_PASSWORD, mPhone) > 0) {
            timerCountDown.startCountDown(app, Constant.DOWN_TIMER_SET_PASSWORD, mPhone, 60);
        } else {
            sendSmsRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.keyboard_dismiss:
                etCode.hideKeyboard();
                break;
            case R.id.tv_send_code:
                sendSmsRequest();
                break;
            case R.id.btn_next:
                etCode.hideKeyboard();
                sendCheckCodeRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码
     */
    private void sendSmsRequest() {
        // Disabled before the request so repeated taps cannot send twice; a failed send re-enables
        // it in onFailure, and a successful one hands the view to the countdown.
        tvSendCode.setEnabled(false);
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.USERINFO_SENDVERIFYCODE);
        map.put("phone", mPhone);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    /**
     * 校验短信验证码
     */
    private void sendCheckCodeRequest() {
        mMessageCode = etCode.getText().toString();
        // Exactly six characters are required, e.g. "12345" or "1234567" stop at the toast without
        // a request.
        if (TextUtils.isEmpty(mMessageCode) || mMessageCode.length() != 6) {
            showShortToast("请输入正确的验证码");
            return;
        }
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.FORGET_LOGINPWD_PHONECODE);
        map.put("phone", mPhone);
        map.put("messageCode", mMessageCode);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.USERINFO_SENDVERIFYCODE.equals(url)) {
            // The countdown starts only after the server confirms the send, so a failed send does
            // not lock the button.
            timerCountDown.startCountDown(app, Constant.DOWN_TIMER_SET_PASSWORD, mPhone, 60);
            showShortToast("验证码已发送");
        } else if (Constant.FORGET_LOGINPWD_PHONECODE.equals(url)) {
            // This screen stays in the back stack, so backing out of the reset screen returns here
            // with the countdown still shown.
            startActivityJ(PasswordResetActivity.class, "MessageCode", mMessageCode, "Phone", mPhone,
                    ForgetLoginPasswordType.class.getName(), mForgetLoginPasswordType);
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Only a failed send restores the button with "重新获取"; a failed code check leaves the
        // countdown untouched.
        if (Constant.USERINFO_SENDVERIFYCODE.equals(url)) {
            tvSendCode.setEnabled(true);
            tvSendCode.setText("重新获取");
        }
        DialogUtil.promptDialog(this, 5, response.msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the timer stops updating the view of a destroyed screen.
        timerCountDown.cancelCountDown();
    }
}
