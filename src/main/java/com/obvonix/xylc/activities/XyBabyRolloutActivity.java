/*
 * Drives a screen for transferring money out of a balance product, from loading the redeemable
 * amount through password entry to a success screen. initData fires a rate request and a detail
 * request, and every response comes back through onSuccess or onFailure, which branch on the
 * request's method string. The next button asks whether a payment password exists. If it does not,
 * a set dialog leads to onPaySet, and the set request's success sends the transfer with the stored
 * password; if it does, an input dialog leads to onPay and the transfer. A successful transfer
 * broadcasts an account refresh and opens a success activity with request code 11, whose OK result
 * closes this screen as well.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybRateBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.ButtonEnabledListener;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.utils.request.XybRateRequest;
import com.obvonix.xylc.widget.keyboard.PayPasswordInput;
import com.obvonix.xylc.widget.keyboard.PayPasswordSet;
import com.obvonix.xylc.widget.keyboard.input.EditTextDecimal;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 咸鱼宝转出
 */
public class XyBabyRolloutActivity extends BaseActivity implements TextWatcher,
        PayPasswordSet.PayPasswordDone, PayPasswordInput.PayPasswordDone {
    private TextView btOk;
    private EditTextDecimal etInvestMoney;
    //申请转出日期、到账日期
    private TextView succeedDateTV;
    private TextView minusMoneyTV;
    //预计到账时间
    private TextView timeTV;
    private PayPasswordSet payPasswordSet;
    private PayPasswordInput payPasswordInput;
    /**
     * Filled from the detail response's "canRedeem" value; it stays zero until then, so the "all"
     * shortcut does nothing before details load.
     */
    private double canRedeamMoney = 0f;
    /**
     * Annual rate in percent from the rate response; while it is still zero, the estimate computed
     * in afterTextChanged is zero.
     */
    private double yearRate = 0;
    /**
     * Holds the password from onPaySet so the transfer sent after the set request succeeds can
     * reuse it without asking again.
     */
    private String paypassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_baby_rollout);
        fullScreen();
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        etInvestMoney = findViewByIdJ(R.id.redeem_money_et);
        succeedDateTV = findViewByIdJ(R.id.redeem_succeed_date_tv);
        minusMoneyTV = findViewByIdJ(R.id.minus_money_tv);
        timeTV = findViewByIdJ(R.id.time_tv);
        btOk = findViewByIdJ(R.id.btn_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The button starts disabled; the second watcher below is given both the button and the
        // field.
        btOk.setEnabled(false);
        // Lets afterTextChanged recompute the 30-day estimate on every edit.
        etInvestMoney.addTextChangedListener(this);
        etInvestMoney.addTextChangedListener(new ButtonEnabledListener(btOk, etInvestMoney));

    }

    @Override
    public void initData() {
        super.initData();
        XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
        sendRollOutDetailRequest();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_next:
                //判断是否设置支付密码
                PayRequest.getInstance().sendIsSetPayPasswordRequest(httpUtilNew);
                break;
            case R.id.p_layout://点击空白隐藏键盘
                etInvestMoney.hideKeyboard();
                break;
            case R.id.rollout_all_tv:
                if (canRedeamMoney != 0f) {
                    // Fills in the full redeemable amount using Double's string form, for example
                    // 100.0 becomes "100.0".
                    etInvestMoney.setText(canRedeamMoney + "");
                }
                break;
            case R.id.redeem_instruction_info:
                startActivityJ(WebActivity.class, "title", "转出时间说明", "url", Constant.XYB_REDEEM_INSTRUCTION);
                break;
            case R.id.forget_pwd_tv:
                startActivityJ(PayPasswordIdCardVerifyActivity.class);
                break;
        }
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(WebActivity.class, "title", "常见问题", "key_sensor_title", "咸鱼宝转出-常见问题", "url", Constant.XYB_REDEEM_INSTRUCTION);
    }

    /**
     * 处理转出详情数据
     */
    private void refreshDetailView(String disp) {
        try {
            // The layout is shown before parsing, so it stays visible even if a key below is
            // missing and parsing stops early.
            findViewById(R.id.p_layout).setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject(disp);
            canRedeamMoney = jsonObject.getDouble("canRedeem");
            //设置可以转出多少金额
            etInvestMoney.setInputMaxMoney(canRedeamMoney);
            etInvestMoney.setHint("可转出金额" + MoneyFormatUtil.format(canRedeamMoney) + "元");

            // Builds the arrival text: date "D", time "T" and weekday "W" give "D T （W）". A
            // missing key makes getString throw, which skips every update after it.
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(jsonObject.getString("preArrivalDate"))) {
                sb.append(jsonObject.getString("preArrivalDate"));

            }
            if (!TextUtils.isEmpty(jsonObject.getString("preArrivalTime"))) {
                sb.append(" " + jsonObject.getString("preArrivalTime") + " ");
            }
            if (!TextUtils.isEmpty(jsonObject.getString("preArrivalWeekDay"))) {
                sb.append("（" + jsonObject.getString("preArrivalWeekDay") + "）");
            }
            if (!TextUtils.isEmpty(jsonObject.getString("preArrivalTime"))) {
                timeTV.setText(" " + jsonObject.getString("preArrivalTime"));
            }

            succeedDateTV.setText(sb.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     * 转出详情
     * */
    public void sendRollOutDetailRequest() {
        // The "url" entry names the endpoint, and the same constant is the method string later
        // matched in onSuccess and onFailure.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.XYB_ROLLOUT_DETAIL);
        httpUtilNew.sendRequest(map);
        // Dismissed again at the top of onSuccess and onFailure.
        showDataLoading(false);
    }

    /*
     * 转出
     * */
    public void sendRollOutRequest(String payPassword) {
        // Closes whichever password dialog is open before sending; each check guards a dialog that
        // may never have been created on this path.
        if (payPasswordInput != null)
            payPasswordInput.dismissDialog();

        if (payPasswordSet != null)
            payPasswordSet.dismissDialog();

        String mRollOutMoney = etInvestMoney.getText().toString();

        // Empty text, or any text that parses to zero such as "0" or "0.00", gets a prompt instead
        // of a request.
        if (!TextUtils.isEmpty(mRollOutMoney) && Double.valueOf(mRollOutMoney) != 0) {
            Map<String, String> map = httpUtilNew.commonHeadData();
            map.put("url", Constant.XYB_ROLLOUT);
            // The password is sent as its MD5 hash, never as typed.
            map.put("payPassword", JMD5Kit.MD5(payPassword));
            map.put("applyTransferMoney", mRollOutMoney);
            httpUtilNew.sendRequest(map);
            showDataLoading(false);
        } else {
            DialogUtil.promptDialog(this, 4, "请输入转出金额");
        }
    }

    @Override
    public void onFailure(String method, BaseBean detail) {
        dismissDataLoading();
        String errorContent = detail.msg;
        if (method.equals(Constant.XYB_ROLLOUT)) {

            // Wrong password: the first button clears the password and opens a fresh input dialog,
            // and the second button leads to identity verification for a reset.
            if (detail.code == -1231) {//支付密码输入错误
                showTwoConfirmDialog(errorContent, "重新输入", "忘记密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput = new PayPasswordInput();
                        payPasswordInput.payPasswordInput(XyBabyRolloutActivity.this, XyBabyRolloutActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput.dismissDialog();
                        startActivityJ(PayPasswordIdCardVerifyActivity.class);
                    }
                });
            } else if (detail.code == -1230) {//超过错误次数
                // Too many wrong attempts: "好的" closes the dialog and finishes this screen, while
                // "找回密码" goes to identity verification.
                showTwoConfirmDialog(errorContent, "好的", "找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPasswordInput.dismissDialog();
                        XyBabyRolloutActivity.this.finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput.dismissDialog();
                        startActivityJ(PayPasswordIdCardVerifyActivity.class);

                    }
                });
            } else {
                // Any other transfer error clears and closes the input dialog before showing the
                // server's message.
                if (payPasswordInput != null) {
                    payPasswordInput.clearView();
                    payPasswordInput.dismissDialog();
                }
                showOneConfirmDialog(errorContent, 0);
            }
        } else if (method.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            // Setting the password failed, so the set dialog is rebuilt and shown again for
            // another try.
            showShortToast(errorContent);
            payPasswordSet = new PayPasswordSet();
            payPasswordSet.showPaySetDialog(XyBabyRolloutActivity.this, this);
            payPasswordSet.setCloseBtnVisible(View.VISIBLE);
        } else {
            showOneConfirmDialog(detail.msg, 0);
        }
    }

    @Override
    public void onSuccess(String method, BaseBean detail) {
        dismissDataLoading();
        if (method.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {
            //判断是否设置支付密码
            Boolean isPayPassword = JSON.parseObject(detail.data).getBoolean("payPasswordisExist");
            // No password yet: the cancel button has no listener, and the other button opens the
            // set dialog.
            if (!isPayPassword) {
                showTwoConfirmDialog("您还没有设置支付密码", "取消", "去设置", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissTwoConfirmDialog();
                        payPasswordSet = new PayPasswordSet();
                        payPasswordSet.showPaySetDialog(XyBabyRolloutActivity.this, XyBabyRolloutActivity.this);
                        payPasswordSet.setCloseBtnVisible(View.VISIBLE);

                    }
                });
            } else {
                payPasswordInput = new PayPasswordInput();
                payPasswordInput.payPasswordInput(XyBabyRolloutActivity.this, XyBabyRolloutActivity.this);
            }
        } else if (Constant.XYB_ROLLOUT_DETAIL.equals(method)) {
            String disp = detail.data;

            // With empty data the detail view is not refreshed, so the layout stays hidden.
            if (!TextUtils.isEmpty(disp)) {
                refreshDetailView(disp);
            }
        } else if (method.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            showShortToast("设置成功");
            // Setting the password counts as confirmation, so the transfer goes out at once with
            // the password just set.
            sendRollOutRequest(paypassword);
        } else if (Constant.XYB_ROLLOUT.equals(method)) {
            //更新账户数据
            Intent mIntent = new Intent("Update.AccountData.XylcData");
            // 传递位置0
            mIntent.putExtra("ShowFragmentLocation", 0);
            // Sent with a receiver permission, so only receivers holding that permission get the
            // account refresh.
            sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");

            String disp = detail.data;
            if (!TextUtils.isEmpty(disp)) {

                try {
                    JSONObject jsonObject = new JSONObject(disp);
                    //disp : applyTime(申请时间)，toAccountTime(最早到账时间)
                    startActivityForResultJ(XyBabyRollOutSucceedActivity.class, 11, "redeem_date", jsonObject.getString("applyTime"), "succeed_date", jsonObject.getString("toAccountTime"), "invitedPhoto",jsonObject.getString("invitedPhoto"),"newsPhoto",jsonObject.getString("newsPhoto"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Request code 11 is the one onActivityResult checks.
                    startActivityForResultJ(XyBabyRollOutSucceedActivity.class, 11);
                }
            } else {
                startActivityForResultJ(XyBabyRollOutSucceedActivity.class, 11);
            }
        } else if (Constant.XYB_MYDETAIL.equals(method)) {
            //获取利率
            XybRateBean xybRateBean = XybRateRequest.getInstance().getXybRateDetail(detail);
            // A null result leaves the previous rate in place.
            if (xybRateBean != null) {
                yearRate = xybRateBean.getXybRate();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the success screen closes this screen too and passes RESULT_OK up to
        // its caller.
        if (resultCode == RESULT_OK && requestCode == 11) {
            setResult(RESULT_OK);
            finish();
        }

    }

    //转出的支付密码
    @Override
    public void onPay(String payPassword) {
        // Called by the input dialog once the full password has been entered.
        sendRollOutRequest(payPassword);

    }

    //设置支付密码
    @Override
    public void onPaySet(String payPassword) {
        // Kept for the transfer that follows a successful set request; the request's first
        // argument is passed empty.
        paypassword = payPassword;
        payPasswordSet.dismissDialog();
        PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew, "", payPassword);
        showDataLoading(false);

    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    //显示计算收益金额
    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text leaves the last estimate on screen.
        if (!TextUtils.isEmpty(etInvestMoney.getText())) {
            //转出金额
            double investMoney = Double.valueOf(etInvestMoney.getText().toString());

            // Daily amount is amount × rate ÷ 100 ÷ YEARDAYS: for example, 10000 at 3.65 gives 365
            // per year before dividing by YEARDAYS.
            double moneyTemp = investMoney * yearRate / 100 / Constant.YEARDAYS;

            // The daily figure is truncated, not rounded, so the value shown is exactly 30 times
            // the truncated daily amount.
            double dayMoney = Double.valueOf(MoneyFormatUtil.formatWithoutRound(moneyTemp));

            minusMoneyTV.setText(MoneyFormatUtil.format(dayMoney * 30));
        }
    }
}
