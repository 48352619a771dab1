/*
 * Starts the logged-out flow for a forgotten login password. It collects a phone number and hands
 * it to PasswordVerificationCodeActivity together with a ForgetLoginPasswordType. initData
 * prefills a masked form of mCurrentPhone when SaveFirstInState reports false and a phone is
 * saved. next() recognises that masked text by its '*' and swaps in the real number. Empty or
 * invalid numbers stop at a toast.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.enums.ForgetLoginPasswordType;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.login.PhoneView;

/**
 * 忘记登录密码(未登录)：输入手机号，下一步到短信验证码页面。
 * 登录过的用户预填打码的手机号，不改动时用本地保存的手机号(NotLogin1)，重新输入时用输入的号码(NotLogin2)。
 */
public class PasswordForgetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private PhoneView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forget);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        phoneView = findViewById(R.id.phone_view);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.keyboard_dismiss).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("找回登录密码");
    }

    @Override
    public void initData() {
        // The masked number is prefilled only when SaveFirstInState returns false and a phone is
        // saved; otherwise the field starts empty.
        if (!SaveFirstInState.getFirstInState(getApplicationContext()) && !TextUtils.isEmpty(mCurrentPhone)) {
            phoneView.setPhoneText(StringUtil.setBlurryPhone(mCurrentPhone));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.keyboard_dismiss:
                phoneView.hideKeyboard();
                break;
            case R.id.btn_next:
                phoneView.hideKeyboard();
                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        String phone = phoneView.getPhoneText();
        // Defaults to the typed-number type; it switches to NotLogin1 only when the masked prefill
        // is used.
        ForgetLoginPasswordType type = ForgetLoginPasswordType.ForgetLoginPasswordNotLogin2;
        // Any text containing '*' is treated as the prefill, so the masked number is replaced by
        // mCurrentPhone before validation.
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            // 预填的打码号码：用本地保存的手机号
            phone = mCurrentPhone;
            type = ForgetLoginPasswordType.ForgetLoginPasswordNotLogin1;
        }
        // The checks run after the swap, so the saved number is validated too, and an empty saved
        // number hits the empty-phone toast.
        if (TextUtils.isEmpty(phone)) {
            showShortToast(getString(R.string.phone_null));
        } else if (!StringUtil.isPhone(phone)) {
            showShortToast(getString(R.string.phone_error));
        } else {
            // The phone goes under "Phone" and the type under the enum's class name, the same keys
            // PasswordVerificationCodeActivity.initIntent reads.
            startActivityJ(PasswordVerificationCodeActivity.class, "Phone", phone,
                    ForgetLoginPasswordType.class.getName(), type);
        }
    }
}
