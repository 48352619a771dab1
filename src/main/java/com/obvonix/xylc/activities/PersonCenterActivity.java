/*
 * Shows the signed-in user's account page and routes each settings row to its own screen. The page
 * shows nickname, phone, avatar, risk-assessment level and whether system notifications are on,
 * all read from mAccountData. initData fills the views, and onResume refreshes nickname, avatar
 * and push state again so that changes made in the screens it opens show up on return. Requests go
 * through httpUtilNew, and onSuccess and onFailure tell replies apart by their url. Logging out is
 * confirmed in a dialog, sent to the server, and ends on the login screen whether the request
 * succeeds or fails.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.Unicorn;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseStatusbarActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.PayPasswordType;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.HeadChangeUtil;
import com.obvonix.xylc.utils.LoginOrExitUtils;
import com.obvonix.xylc.utils.StringUtil;
import com.obvonix.xylc.utils.SystemUtil;
import com.obvonix.xylc.utils.request.JPushRequest;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.CircleImageView;

import java.util.Map;

public class PersonCenterActivity extends BaseStatusbarActivity {
    private TextView nickNameTv;
    private TextView centerTitleTV;
    private TextView phoneTV;//电话
    private TextView pushStateTV;//消息推送设置
    private TextView riskLevelTV;//风险评估等级
    private CircleImageView touxiangPhoto;//头像

    /**
     * Used to check whether system notifications are enabled for this app and to open the
     * notification settings.
     */
    private SystemUtil systemUtil = new SystemUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUserState();
        // Nickname and avatar are re-read on each resume because NickNameActivity and
        // HeadAmendActivity, opened from this page, can change them.
        String nickName = mAccountData.nickName;
        nickNameTv.setText(nickName);
        if (touxiangPhoto!=null) {
            HeadChangeUtil.requestHeadImage(app,touxiangPhoto);
        }
        // Checked again here because the user may have turned notifications on in system settings,
        // reached through the push row.
        initPushView();
    }


    @Override
    public void findViewById() {
        super.findViewById();
        nickNameTv = findViewByIdJ(R.id.nick_name_tv);
        centerTitleTV = findViewByIdJ(R.id.center_title_tv);
        phoneTV = findViewByIdJ(R.id.phone_tv);
        touxiangPhoto = findViewByIdJ(R.id.touxiang_img);
        riskLevelTV = findViewByIdJ(R.id.safety_level_tv);
        pushStateTV = findViewByIdJ(R.id.push_state_tv);

    }

    @Override
    public void setTitle() {
        centerTitleTV.setText(R.string.title_person_center);
    }


    @Override
    public void initData() {
        super.initData();
        HeadChangeUtil.requestHeadImage(app,touxiangPhoto);
        String nickName = mAccountData.nickName;
        nickNameTv.setText(nickName);
        // Phone is set only here; risk level is also set again when an index-refresh reply arrives
        // in onSuccess.
        phoneTV.setText(mAccountData.phone);
        riskLevelTV.setText(mAccountData.riskAssessment);
        initPushView();
    }

    /**
     * 初始化推送View
     */
    private void initPushView() {
        // Each call updates the row and also reports the current notification state through
        // JPushRequest, so this report is sent on every resume too.
        if(!systemUtil.isNotificationEnabled(this)){
            pushStateTV.setText("去开启");
            // The arrow shows only while notifications are off, matching onClick, which opens
            // settings only in that case.
            findViewById(R.id.push_arrow_iv).setVisibility(View.VISIBLE);
            JPushRequest.getInstance().sendNotificationOpenstatus(false);
        }else{
            pushStateTV.setText("已开启");
            findViewById(R.id.push_arrow_iv).setVisibility(View.GONE);
            JPushRequest.getInstance().sendNotificationOpenstatus(true);
        }
    }

    private void loginOut() {
        // Starts from the common header parameters and adds the logout endpoint under "url"; the
        // reply comes back to onSuccess or onFailure matched on that same url.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.USERINFO_USERLOGINOUT);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_pay_set://修改支付密码（未绑定银行卡请先绑定）
                // The pay-password and bank-card rows are both gated by checkBindBankcard; when it
                // returns false, nothing is opened from here.
                if (checkBindBankcard()) {
                    // The PayPasswordType value is passed as an extra keyed by the enum's class
                    // name.
                    startActivityJ(PayPasswordSetActivity.class, PayPasswordType.class.getName(), PayPasswordType.PayPasswordNotUnequivocal);
                }
                break;
            case R.id.layout_login_pwd://修改登录密码
                startActivityJ(PasswordSetActivity.class);
                break;
            case R.id.layout_gesture_pwd://昵称设置
                startActivityJ(NickNameActivity.class);
                break;
            case R.id.layout_update_nick_name://更新头像
                startActivityForResultJ(HeadAmendActivity.class, 11);
                break;
            case R.id.layout_bank://我的银行卡
                if (checkBindBankcard()) {
                    startActivityJ(MyBankActivity.class);
                }

                break;
            case R.id.layout_safety://风险评估
                // Builds the web URL from mAccountData.riskUrl, with the current uid as userCode
                // and riskLevel, turned into a string, as score.
                String url = StringUtil.getWebUrl(mAccountData.riskUrl, "userCode", SaveCurrentUidUtil.getCurrentUid(), "score", mAccountData.riskLevel + "");
                // Uses request code 11, the same as the avatar screen, so RESULT_OK from either
                // screen leads to the bank-login request in onActivityResult.
                startActivityForResultJ(NativeWebActivity.class, 11, "url", url, "title_dynamic", true, "show_share", false, "finish_now", true);
                break;
            case R.id.layout_push:
                if(!systemUtil.isNotificationEnabled(this)) {
                    systemUtil.goToSetting(this);
                }
                break;
            case R.id.tv_loginout://退出
                // Logout is sent only when the user taps the yes button; no is passed a null
                // listener.
                DialogUtil.selectDialog(this, 2, null, "是否立即退出", "是", new DialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        loginOut();
                    }
                }, "否", null);
                break;
        }
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        if (Constant.USERINFO_USERLOGINOUT.equals(url)) {
            // A failed logout still sends the user to the login screen, but it skips the
            // customer-service logout and the gesture-password reset that the success path does.
            LoginOrExitUtils.exitSuccessTologin(this);
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (Constant.USERINFO_USERLOGINOUT.equals(url)) {
            // On success, the customer-service SDK session is ended and the gesture password is
            // switched off before the login screen opens.
            Unicorn.logout();
            ToggleGesturePasswordState.closeGesturePassword(this);
            LoginOrExitUtils.exitSuccessTologin(this);
        } else if (url.equals(Constant.ACCESSAPPINTERFACE_INDEXREFRESH)) {
            // The reply's data string is parsed into AccountData and handed to updateData; the
            // risk-level text is then read back from mAccountData.
            AccountData accountData = JSON.parseObject(response.data, AccountData.class);
            updateData(accountData);
            updateUserState();
            riskLevelTV.setText(mAccountData.riskAssessment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                // Request code 12 reveals the two gesture-password rows.
                findViewById(R.id.gesture_line).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_gesture_line).setVisibility(View.VISIBLE);
            } else if (requestCode == 11) {
                PayRequest.getInstance().loginWithBankRequest(httpUtilNew);
                showDataLoading(false);
            }
        }
    }

}
