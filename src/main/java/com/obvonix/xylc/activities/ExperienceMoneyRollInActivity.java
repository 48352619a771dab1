/*
 * Moves the account's usable experience money in. initData shows the amount and asks for product
 * details, and that reply fills in the annual rate and a projected income. Pressing next starts a
 * chain of requests: a time-limit check, whose success sends the roll-in request. Roll-in success
 * broadcasts an account update and then either shows a success dialog, when no bank card number is
 * on file, or opens ExperienceMoneySucceedActivity for a result. This screen finishes once that
 * result is OK. The protocol checkbox switches the next button on and off. Every reply arrives
 * through onSuccess or onFailure and is told apart by its url.
 */
package com.obvonix.xylc.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.runtime.CheckBoxOnCheckedChangedAspectj;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybBean;
import com.obvonix.xylc.basecommonly.BaseStatusbarActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.XybRateRequest;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class ExperienceMoneyRollInActivity extends BaseStatusbarActivity implements CompoundButton.OnCheckedChangeListener{

    /** 勾选统计切面使用的连接点 */
    private static JoinPoint.StaticPart onCheckedChangedStaticPart;

    /**
     * Holds the roll-in success dialog while it is shown and is reset to null when dismissed, so
     * the next show rebuilds it with the current amount.
     */
    private Dialog experienceDialog;
    private TextView exMoneyTV, yearRateTV,sevenDaysBenifitTV;
    private CheckBox agreeCheckbox;
    private TextView btnNextTV;

    static {
        Factory factory = new Factory("ExperienceMoneyRollInActivity.java", ExperienceMoneyRollInActivity.class);
        onCheckedChangedStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCheckedChanged", "com.obvonix.xylc.activities.ExperienceMoneyRollInActivity",
                        "android.widget.CompoundButton:boolean", "buttonView:isChecked", "", "void"), 118);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_money_roll_in);
        start();
    }

    @Override
    public void findViewById() {
        addStatusShadingView(Color.TRANSPARENT);
        topbar.setLeftBtnVisible(View.VISIBLE);
        topbar.setBottomLineVisible(View.GONE);
        topbar.setCenterTextColor(R.color.color_915b28);
        topbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        super.findViewById();
        exMoneyTV = findViewByIdJ(R.id.experience_money_tv);
        yearRateTV = findViewByIdJ(R.id.year_rate_tv);
        sevenDaysBenifitTV = findViewByIdJ(R.id.seven_benifit_tv);
        agreeCheckbox = findViewByIdJ(R.id.checkbox_protocol);
        btnNextTV = findViewByIdJ(R.id.btn_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        // From here on the next button's enabled state follows the checkbox.
        agreeCheckbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void setTitle() {
        super.setTitle();
    }

    @Override
    public void initData() {
        super.initData();
        // mAccountData is inherited. Its usableExpMoney is the amount both shown here and sent in
        // sendTyjRollInRequest.
        exMoneyTV.setText(MoneyFormatUtil.format(mAccountData.usableExpMoney));
        showDataLoading(false);
        // The reply comes back in onSuccess under the XYB_MYDETAIL url.
        XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
    }

    /**转入体验金成功弹框*/
    protected void showRollSucceedDialog(){
        // Builds a dialog only when none is showing, so repeated successes do not stack dialogs.
        if(experienceDialog == null || !experienceDialog.isShowing()){
            View newerView = LayoutInflater.from(this).inflate(R.layout.dialog_experience_money, null, false);
            TextView textView = newerView.findViewById(R.id.experience_money_tv);
            textView.setText(MoneyFormatUtil.formatInt2(mAccountData.usableExpMoney));
            experienceDialog = dialog(this, newerView, 0, 0f, 1f, false);
            experienceDialog.show();
        }
    }

    protected void dismissRollSucceedDialog(){
        if(experienceDialog!=null && experienceDialog.isShowing()){
            experienceDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next show starts fresh.
        experienceDialog = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_next://下一步
                // The roll-in request is sent only after this check succeeds (see the
                // CHECK_ROLL_IN_OUT_TIMELIMIT branch in onSuccess).
                sendCheckTimeRequest();
                //验证时间请  求成功后请求体验金转入
                break;
            case R.id.check_invest_protocol_tv:
                // The user code is appended as a query parameter to the protocol url.
                startActivityJ(WebActivity.class, "title", getResources().getString(R.string.manage_protocol_title), "url", Constant.XYB_PROTOCOL_DINGXIANG + "?userCode=" + mUid);
                break;
            case R.id.check_risk_protocol_tv://《资金来源合法承诺书》
                startActivityJ(WebActivity.class, "title",  "《资金来源合法承诺书》", "url", Constant.XYB_PROTOCOL_RESOURCES);
                break;
            case R.id.close_iv: //返回首页
                startActivityJ(MainTabActivity.class);
                break;
            case R.id.bind_bankcard_tv:
                startActivityJ(BindBankCardActivity.class, "recharge_money_for_bind_bankcard", "2");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // The boolean is boxed so it can be stored among the join point's arguments next to
            // the button.
            JoinPoint point = Factory.makeJP(onCheckedChangedStaticPart, this, this, buttonView, Conversions.booleanObject(isChecked));
            try {
                btnNextTV.setEnabled(isChecked);
            } finally {
                CheckBoxOnCheckedChangedAspectj.aspectOf().onCheckedChangedAOP(point);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**验证转入时间*/
    private void sendCheckTimeRequest(){
        // The "url" entry selects the endpoint, and onSuccess matches the same constant to route
        // the reply.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.CHECK_ROLL_IN_OUT_TIMELIMIT);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    /**体验金转入请求*/
    public void sendTyjRollInRequest(){
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.LQB_EXPMONEYINTOLQB);
        // The amount is sent as the decimal string of usableExpMoney.
        map.put("userExperienceGold", "" + mAccountData.usableExpMoney);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        // Used for every request on this screen, so any failure shows the server's msg in a prompt
        // dialog.
        DialogUtil.promptDialog(this, R.mipmap.ic_launcher, response.msg);
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if(Constant.XYB_MYDETAIL.equals(url)){
            XybBean xybBean = JSON.parseObject(response.data, XybBean.class);
            if (xybBean != null) {
                yearRateTV.setText(xybBean.getXybRate()+"%");
                // Takes rate/100 × amount / YEARDAYS as the daily income, truncates it through
                // formatWithoutRound, parses it back to a double and multiplies it by 3 before
                // formatting.
                double income = Double.parseDouble(MoneyFormatUtil.formatWithoutRound(xybBean.getXybRate() * 1.0 / 100 *mAccountData.usableExpMoney / Constant.YEARDAYS))*3;
                sevenDaysBenifitTV.setText(MoneyFormatUtil.format(income));
            }
        }
        //体验金转入请求成功
        else if(url.equals(Constant.LQB_EXPMONEYINTOLQB)) {

            //发送更新账户数据的广播
            Intent mIntent = new Intent("Update.AccountData.XylcData");
            // Only receivers that hold this permission get the account-update broadcast.
            sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");

            // With no bank card number the user stays here and sees the dialog. Otherwise the
            // succeed screen opens.
            if(TextUtils.isEmpty(mAccountData.bankNum)){
                showRollSucceedDialog();
            }else {
                // Reuses the incoming intent so its extras, such as shengou_from_where, reach the
                // succeed screen along with the displayed amount text.
                Intent intent = getIntent();
                intent.setClass(this, ExperienceMoneySucceedActivity.class);
                intent.putExtra("experience_money", exMoneyTV.getText().toString());
                startActivityForResult(intent, 12);
            }
        }
        //验证转入时间返回回调
        else if (Constant.CHECK_ROLL_IN_OUT_TIMELIMIT.equals(url)){
            // Second step of the chain started by the next button.
            sendTyjRollInRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes an OK result from the succeed screen on to this screen's caller and closes this
        // screen.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing so it does not outlive the activity.
        dismissRollSucceedDialog();
    }

    /** 原样抛出任意异常 */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
