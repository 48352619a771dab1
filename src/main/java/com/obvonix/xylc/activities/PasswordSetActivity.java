/*
 * First step of changing the login password while logged in. The entered old password is
 * MD5-hashed and checked by the server together with the current phone. On success the plain old
 * password is passed to PasswordResetActivity with ForgetLoginPasswordHaveLogin. The forgot link
 * instead opens PasswordVerificationCodeActivity with the same type and no phone extra, so that
 * screen falls back to the current phone.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.ForgetLoginPasswordType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;

import java.util.Map;

/**
 * 修改登录密码第一步：验证原登录密码，通过后到 PasswordResetActivity 设置新密码；
 * 忘记原密码时走短信验证码(PasswordVerificationCodeActivity)。
 */
public class PasswordSetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private EditText etOldPassword;
    private View btnNext;
    /**
     * Kept from the request so onSuccess forwards exactly the value the server verified.
     */
    private String mOldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_amend_password);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        imgBtnBack.setVisibility(View.VISIBLE);
        etOldPassword = findViewById(R.id.et_old_password);
        btnNext = findViewById(R.id.btn_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        tvTitleName.setText(R.string.user_amend_password_name);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.btn_next:
                sendCheckPasswordRequest();
                break;
            case R.id.tv_forget_pwd:// 忘记原密码，用短信验证码找回，完成后登出
                // No "Phone" extra is passed, so the code screen uses mCurrentPhone.
                startActivityJ(PasswordVerificationCodeActivity.class,
                        ForgetLoginPasswordType.class.getName(), ForgetLoginPasswordType.ForgetLoginPasswordHaveLogin);
                break;
            default:
                break;
        }
    }

    /**
     * 验证原登录密码
     */
    private void sendCheckPasswordRequest() {
        // Not trimmed: leading or trailing spaces count as part of the password.
        mOldPassword = etOldPassword.getText().toString();
        if (TextUtils.isEmpty(mOldPassword)) {
            DialogUtil.promptDialog(this, 2, "请输入原登录密码");
            return;
        }
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.USER_LOGINPWD_VERIFY);
        map.put("phone", mCurrentPhone);
        // Only the MD5 digest is sent; the plain text stays in mOldPassword for the next screen.
        map.put("loginPassword", JMD5Kit.MD5(mOldPassword));
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.USER_LOGINPWD_VERIFY.equals(url)) {
            // This screen is not finished, so pressing back from the reset screen returns here.
            startActivityJ(PasswordResetActivity.class, "OldPassword", mOldPassword,
                    ForgetLoginPasswordType.class.getName(), ForgetLoginPasswordType.ForgetLoginPasswordHaveLogin);
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // A wrong password or server error is shown with the server message, and the field keeps
        // its text for a retry.
        DialogUtil.promptDialog(this, 5, response.msg);
    }

}
