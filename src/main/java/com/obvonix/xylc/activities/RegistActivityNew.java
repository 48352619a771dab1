/*
 * Runs a two-step registration in which a phone fragment and a password fragment share one
 * container and are swapped by show/hide. onFragmentInteraction either offers login for an already
 * registered number, or passes phone and code on and moves to the password step. onRegistSucceed
 * closes any login screen, then records or performs the login and finishes. currentViewIndex
 * tracks the visible step, so back navigation steps back instead of leaving.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.fragments.regist.RegistPhoneFragment;
import com.obvonix.xylc.fragments.regist.RegistPwdFragment;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.LoginOrExitUtils;

public class RegistActivityNew extends BaseActivity implements DialogUtil.OnClickYesListener, DialogUtil.OnClickNoListener,
        RegistPhoneFragment.OnFragmentInteractionListener, RegistPwdFragment.OnFragmentInteractionListener {

    private RegistPhoneFragment phoneFragment;
    private RegistPwdFragment pwdFragment;

    /**
     * 0 for the phone step and 1 for the password step; backPress reads it.
     */
    private int currentViewIndex = 0;// 默认phone

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout starts full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_regist_new);
        start();
    }

    @Override
    public void setTitle() {
        super.setTitle();
        ((TextView) findViewByIdJ(R.id.center_title)).setText("注册");
    }

    @Override
    public void initData() {
        super.initData();
        phoneFragment = RegistPhoneFragment.newInstance();
        pwdFragment = RegistPwdFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments are added once here and only shown or hidden later, so each keeps its
        // entered values between steps.
        transaction.add(R.id.content, phoneFragment);
        transaction.add(R.id.content, pwdFragment);
        transaction.show(phoneFragment);
        transaction.hide(pwdFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.imgBtn_back:
                backPress();
                break;
            default:
                break;
        }
    }

    /**
     * 后退
     */
    private void backPress() {
        if (currentViewIndex == 0) {
            finish();
        } else {
            showPhone();
        }
    }

    /**
     * 展示手机输入view
     */
    private void showPhone() {
        currentViewIndex = 0;
        // Both fragments get direction 1 when returning here and 2 when moving forward in
        // showPassword.
        phoneFragment.direction = 1;
        pwdFragment.direction = 1;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(phoneFragment);
        transaction.hide(pwdFragment);
        transaction.commit();
    }

    /**
     * 展示输入密码view
     */
    private void showPassword() {
        currentViewIndex = 1;
        phoneFragment.direction = 2;
        pwdFragment.direction = 2;
        // The password field is emptied on every entry, so a password typed before going back is
        // not kept.
        pwdFragment.clearPwdContent();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.show(pwdFragment);
        transaction.hide(phoneFragment);
        transaction.commit();
    }

    /**
     * 手机号文本改变展示对应view
     *
     * @param phone
     * @param code
     * @param isRegistUser
     */
    @Override
    public void onFragmentInteraction(String phone, String code, int isRegistUser) {
        // A value of 1 means the number is already registered; this activity answers the prompt
        // through onClickYes and onClickNo.
        if (isRegistUser == 1) {
            DialogUtil.promptDialog(RegistActivityNew.this, "亲，您的号码已注册了哦！是否直接登录？", RegistActivityNew.this, RegistActivityNew.this);
        } else {
            pwdFragment.setmPhone(phone);
            pwdFragment.setmPhoneCode(code);
            showPassword();
        }
    }

    /**
     * 注册成功之后
     *
     * @param userCode
     * @param token
     * @param mPhone
     */
    @Override
    public void onRegistSucceed(final String userCode, final String token, final String mPhone) {
        BaseAppManager.getAppManager().finishActivity(LoginActivityNew.class);
        // Posted with zero delay, so the work runs after the current callback returns rather than
        // inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // While MainTabActivity is still open, only the login state is stored and
                // RESULT_OK is returned; otherwise loginSuccess performs the login with the same
                // user code, token and phone.
                if (BaseAppManager.getAppManager().findActivityByClass(MainTabActivity.class) != null) {
                    LoginOrExitUtils.saveLoginState(RegistActivityNew.this, userCode, token, mPhone);
                    setResult(RESULT_OK);
                } else {
                    LoginOrExitUtils.loginSuccess(RegistActivityNew.this, userCode, token, mPhone);
                }
                finish();
            }
        }, 0);
    }

    @Override
    public void onClickYes() {// 注册过直接去登录
        // The phone is saved for the login screen, and any open LoginActivityNew is closed so only
        // the newly started one remains; this activity stays open.
        SaveCurrentPhoneUtil.setCurrentPhone(phoneFragment.getPhoneText());
        BaseAppManager.getAppManager().finishActivity(LoginActivityNew.class);
        startActivityJ(LoginActivityNew.class);
    }

    @Override
    public void onClickNo() {
    }

    @Override
    public void onBackPressed() {
        // Going through backPress means system back on the password step returns to the phone step
        // instead of closing registration.
        backPress();
    }
}
