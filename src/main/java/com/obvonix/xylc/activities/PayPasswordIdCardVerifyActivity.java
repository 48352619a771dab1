/*
 * Resets a forgotten payment password in three server steps. First the user requests an SMS code
 * for mCurrentPhone. Then the user submits that code with an 18-digit ID number. When
 * FORGET_PAYPWD_CODE_SUMIT succeeds, a PayPasswordSet dialog collects the new password and calls
 * onPaySet. onPaySet sends the new password's MD5 with the stored code and ID number. onSuccess
 * advances each step by matching the request url, and the final success dialog finishes the
 * screen.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.IdCardValidator;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.widget.CountDownTextView;
import com.obvonix.xylc.widget.IDCardInputView;
import com.obvonix.xylc.widget.keyboard.PayPasswordSet;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

/**
 * 忘记支付密码：验证身份证号和短信验证码后重新设置支付密码
 */
public class PayPasswordIdCardVerifyActivity extends BaseActivity implements View.OnClickListener,
        PayPasswordSet.PayPasswordDone {

    private TextView phoneTV;
    private IDCardInputView idcardInputView;
    private EditTextInteger codeET;
    private CountDownTextView sendCodeTV;
    private Button nextBtn;
    /**
     * Created only after the ID and code pass the server check; onPaySet dismisses it, so it must
     * not be null by then.
     */
    private PayPasswordSet payPasswordSet;

    /** 通过短信校验时所用的身份证号和验证码，重置密码时原样带上 */
    private String mCertNo;
    private String mMessageCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_idcard_verify);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        phoneTV = findViewByIdJ(R.id.phone_tv);
        idcardInputView = findViewByIdJ(R.id.idcard_input);
        idcardInputView.setLeftTitle("身份证号");
        idcardInputView.setRightHint("请输入本人身份证号");
        // 18 characters, the same length that is18Idcard checks.
        idcardInputView.setMaxLength(18);
        codeET = findViewByIdJ(R.id.verify_code_et);
        sendCodeTV = findViewByIdJ(R.id.send_code_tv);
        nextBtn = findViewByIdJ(R.id.next_btn);
    }

    @Override
    public void setListener() {
        super.setListener();
        sendCodeTV.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        findViewByIdJ(R.id.keyboard_dismiss).setOnClickListener(this);
        // 身份证号和验证码都填了才能下一步（onEnabled 控制 next_btn）
        ButtonEnableListener enableListener = new ButtonEnableListener(this, false,
                idcardInputView.rightInputET, codeET);
        // One listener watches both fields, so a change to either one re-evaluates whether
        // next_btn is enabled.
        idcardInputView.rightInputET.addTextChangedListener(enableListener);
        codeET.addTextChangedListener(enableListener);
    }

    @Override
    public void initData() {
        phoneTV.setText("验证码将发送至" + StringUtil.setBlurryPhone(mCurrentPhone));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_code_tv:
                // Both keyboards are hidden before any action, because either field may have
                // focus.
                hideKeyboard();
                sendSmsRequest();
                break;
            case R.id.next_btn:
                hideKeyboard();
                dataCheck();
                break;
            case R.id.keyboard_dismiss:
                hideKeyboard();
                break;
        }
    }

    private void hideKeyboard() {
        idcardInputView.hideKeyboard();
        codeET.hideKeyboard();
    }

    private void sendSmsRequest() {
        // Requesting the code needs only the phone; the ID number is checked later with the code.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.FORGET_PAYPWD_PHONECODE);
        map.put("phone", mCurrentPhone);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    private void dataCheck() {
        // Clears any earlier error first, so a stale tip does not remain after input that passes.
        idcardInputView.clearError();
        String certNo = idcardInputView.getRightInput();
        String messageCode = codeET.getText().toString();
        // An invalid ID shows an inline error and sends nothing; the code length is checked only
        // after the ID passes.
        if (!new IdCardValidator().is18Idcard(certNo)) {
            idcardInputView.setErrorTip("请输入正确的身份证号");
            return;
        }
        // The code must be exactly six characters, e.g. "12345" stops at the dialog.
        if (messageCode.length() != 6) {
            DialogUtil.promptDialog(this, 4, "请输入6位短信验证码");
            return;
        }
        // Stored only after both checks pass, because onPaySet resends the same ID number and code
        // with the new password.
        mCertNo = certNo;
        mMessageCode = messageCode;
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.FORGET_PAYPWD_CODE_SUMIT);
        map.put("phone", mCurrentPhone);
        map.put("messageCode", mMessageCode);
        map.put("certNo", mCertNo);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    /**
     * 两次输入的新支付密码一致
     */
    @Override
    public void onPaySet(String password) {
        // The dialog is closed before the request so the loading view and any result dialog show
        // on top.
        payPasswordSet.dismissDialog();
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.SET_NEWPAYPWD_WITH_FORGET);
        map.put("phone", mCurrentPhone);
        map.put("messageCode", mMessageCode);
        map.put("certNo", mCertNo);
        // Only the MD5 of the new password is sent.
        map.put("newPayPassword", JMD5Kit.MD5(password));
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.FORGET_PAYPWD_PHONECODE.equals(url)) {
            // 倒计时按手机号记录
            TimeUtil.setCountdownTimerState(app, Constant.DOWN_TIMER_SET_PASSWORD, mCurrentPhone);
            sendCodeTV.cancelCountDown();
            sendCodeTV.startCountDown(TimeUtil.getTimeRemaining(app, Constant.DOWN_TIMER_SET_PASSWORD, mCurrentPhone));
            showShortToast("验证码已发送");
        } else if (Constant.FORGET_PAYPWD_CODE_SUMIT.equals(url)) {
            // 身份验证通过，设置新的支付密码
            payPasswordSet = new PayPasswordSet();
            // The activity serves both as the context and as the PayPasswordDone callback, which
            // receives onPaySet.
            payPasswordSet.showPaySetDialog(this, this);
        } else if (Constant.SET_NEWPAYPWD_WITH_FORGET.equals(url)) {
            // The screen finishes only when the user confirms the success dialog.
            DialogUtil.promptDialog(this, "支付密码重置成功", new DialogUtil.OnClickYesListener() {
                @Override
                public void onClickYes() {
                    finish();
                }
            });
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // All three steps report failure the same way, with the server message in a dialog; the
        // entered data stays for a retry.
        DialogUtil.promptDialog(this, 4, response.msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not keep updating a destroyed view.
        sendCodeTV.cancelCountDown();
    }
}
