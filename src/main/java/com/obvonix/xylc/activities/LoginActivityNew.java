/*
 * Runs the phone-and-password login screen: it checks the input, sends a login request with the
 * password hashed, and routes the user on when it succeeds. A tap on btnNext goes to dataCheck,
 * then sendLoginRequest, and the server reply comes back through onSuccess to gotoActivity. If the
 * user has logged in before, initData fills the phone field with a masked copy of mCurrentPhone.
 * dataCheck swaps the real number back in when the field still holds '*'. Leaving the screen,
 * whether by back key or back button, goes through finishCurrentActivity, which starts
 * MainTabActivity first when it is absent.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.sharedpreferences.SaveCurrentLoginIdUtil;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.LoginOrExitUtils;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.widget.login.PasswordView;
import com.obvonix.xylc.widget.login.PhoneView;

import java.util.Map;

public class LoginActivityNew extends BaseActivity {

    private PhoneView phoneView;//手机号
    private PasswordView passwordView;//密码
    private View btnNext;//登录

    private String userUId;// 用户id
    private String phoneText;// 手机号
    private String pwdText;//密码

    /**
     * Intent extra holding a class name; after login, gotoActivity relaunches the intent this
     * screen received, retargeted to that class.
     */
    public static final String FLAG_GOTOWHICKACTIVITY = "flag_gotowhickactivity";//回退时的界面

    /**
     * Set in initData to the negation of SaveFirstInState's first-in flag, so it is true once a
     * first entry has been recorded.
     */
    private boolean isHaveLogined=false;//上次是否已经登录过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        start();
    }

    @Override
    public void findViewById(){
        super.findViewById();
        btnNext = findViewByIdJ(R.id.btn_next);
        phoneView = findViewByIdJ(R.id.phone_view);
        passwordView = findViewByIdJ(R.id.pwd_view);
    }

    @Override
    public void setTitle(){
        super.setTitle();
    }

    @Override
    public void initData(){
        super.initData();
        // Closes any tracked RegistActivityNew, so register and login screens are not stacked
        // together.
        BaseAppManager.getAppManager().finishActivity(RegistActivityNew.class);
        // Both tags start at 0 and the phone tag becomes 1 only when a masked number is prefilled;
        // both input views get btnNext below.
        btnNext.setTag(R.id.phone_tag,0);
        btnNext.setTag(R.id.pwd_tag,0);
        //判断上次是否已经登录过了,设置登录界面的体验效果
        isHaveLogined = !SaveFirstInState.getFirstInState(getApplicationContext());
        if(isHaveLogined){//如果登录过，则显示
            btnNext.setTag(R.id.phone_tag,1);
            // The shown text contains '*', which is the marker dataCheck uses to substitute the
            // real mCurrentPhone.
            phoneView.setPhoneText(StringUtil.setBlurryPhone(mCurrentPhone));
        }

        phoneView.btnNext = btnNext;
        passwordView.btnNext = btnNext;
    }

    @Override
    public void onClick(View v){
        super.onClick(v);
        // Only forget and regist set an intent; the other cases act directly, and the intent is
        // started after the switch with the slide-in animation.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.keyboard_dismiss:
                phoneView.hideKeyboard();
                hideSysInput(passwordView.pwdET);
                break;
            case R.id.btn_next:
                dataCheck();
                break;
            case R.id.forget://忘记密码
                intent=new Intent(this,PasswordForgetActivity.class);
                break;
            case R.id.regist:
                intent=new Intent(this,RegistActivityNew.class);
                break;
            case R.id.imgBtn_back:
                finishCurrentActivity();
                break;
            default:
                break;
        }

        if(intent != null){
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_in_bg);
        }
    }

    private void gotoActivity(String userId,String token) {
        UserFeedBackActivity.isExist=false;
        Intent intent =getIntent();
        // With neither MainTabActivity nor AdvertisementActivity alive, loginSuccess takes over;
        // otherwise the state is saved and this screen either forwards to FLAG_GOTOWHICKACTIVITY
        // or returns RESULT_OK to its caller.
        if(BaseAppManager.getAppManager().findActivityByClass(MainTabActivity.class) == null
                && BaseAppManager.getAppManager().findActivityByClass(AdvertisementActivity.class)==null){
            LoginOrExitUtils.loginSuccess(this, userId,token,phoneText);
        }else{
            LoginOrExitUtils.saveLoginState(this, userId,token,phoneText);
            if(!TextUtils.isEmpty(intent.getStringExtra(FLAG_GOTOWHICKACTIVITY))){
                // Reusing the received intent keeps all its other extras for the target class.
                intent.setClassName(this, intent.getStringExtra(FLAG_GOTOWHICKACTIVITY));
                BaseAppManager.getAppManager().finishActivity(NativeWebActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_in_bg);
            }else{
                setResult(RESULT_OK);
            }
        }
        // Runs in every branch, so the login screen never stays on the stack after success.
        finish();
    }

    @Override
    public void onBackPressed() {
        finishCurrentActivity();
    }

    private void finishCurrentActivity(){
        //重新登录,退回至首页,确保首页为显示用户登录状态
        if(BaseAppManager.getAppManager().findActivityByClass(MainTabActivity.class) == null){
            Intent intentT = new Intent(this, MainTabActivity.class);
            intentT.putExtra("is_refresh_data", true);
            intentT.putExtra("change_to_fragment",MainTabActivity.HOME_PAGE_POSITION);
            startActivity(intentT);
        }
        finish();
    }

    /**
     * 手机号，密码合法性判断
     */
    private void dataCheck(){
        // A masked prefill is replaced by mCurrentPhone; typed input has spaces removed, e.g. "123
        // 4567 8901" becomes 11 digits.
        phoneText = phoneView.getPhoneText();
        if(!TextUtils.isEmpty(phoneText)){
            if(phoneText.contains("*")){
                phoneText = mCurrentPhone;
            }else{
                phoneText = phoneText.replaceAll(" ", "");
            }
        }
        pwdText = passwordView.getPasswordText();
        // Checks run in order: length 11, phone format, password present, password format; the
        // first failure shows a toast and stops, and only full success sends the request.
        if(TextUtils.isEmpty(phoneText) || phoneText.length()!=11){
            showShortToast("请输入账号");
        }else{
            if(!StringUtil.isPhone(phoneText)){
                showShortToast(getString(R.string.phone_error));
            }else{
                if(TextUtils.isEmpty(pwdText)){
                    showShortToast("请输入密码");
                }else{
                    if(!StringUtil.isPassword(pwdText)){
                        showShortToast(getString(R.string.password_format_error));
                    }else{
                        sendLoginRequest();
                    }
                }
            }
        }
    }

    /**
     * 请求登录
     */
    private void sendLoginRequest() {
        Map<String,String> map = httpUtilNew.commonHeadData();
        map.put("url",Constant.USERINFO_USERLOGIN);
        map.put("phone",phoneText);
        // The server receives the JMD5Kit.MD5 digest of the password, not the typed text.
        map.put("loginPassword", JMD5Kit.MD5(pwdText));
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        showShortToast(response.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        dismissDataLoading();
        // The presence of a "token" key in the parsed data decides between the login path and the
        // error toast.
        JSONObject jsonObject = JSONObject.parseObject(response.data);
        if(jsonObject.containsKey("token")){//登录
            String userCode = jsonObject.getString("userCode");
            String token = jsonObject.getString("token");
            String loginId = jsonObject.getString("loginId");
            // loginId is stored before routing, so the next screen can already read it.
            SaveCurrentLoginIdUtil.setLoginId(loginId);//存储本地
            gotoActivity(userCode,token);
        }else{
            showShortToast("注册失败，请稍后重试");
        }

    }
}
