/*
 * Screen for withdrawing the account's available balance to the bound bank card. initData fills
 * the views from mAccountData and fires two requests: one for withdrawal limits and fees, one
 * checking whether a pay password exists. Their replies come back through onSuccess and onFailure,
 * which branch on the request url, and the limits reply goes through initWithdrawPoundage into the
 * fields that dataCheck reads. Tapping next runs dataCheck, which opens the PayPasswordInput
 * keypad; its onPay callback calls sendWithdrawMoneyRequest with the amount dataCheck stored in
 * mWithdrawMoney.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.PayPasswordType;
import com.obvonix.xylc.utils.BankImageUtil;
import com.obvonix.xylc.utils.ButtonEnabledListener;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;
import com.obvonix.xylc.widget.keyboard.PayPasswordInput;
import com.obvonix.xylc.widget.keyboard.input.EditTextDecimal;

import java.util.Map;

/**
 * @ ProjectName:    XYLC
 * @ Package:        com.obvonix.xylc.activities
 * @ ClassName:      WithdrawalActivity
 * @ Description:    提现
 */

public class WithdrawalActivity extends BaseActivity implements View.OnClickListener, PayPasswordInput.PayPasswordDone {
    private TextView tvRechargeMoney;
    private TextView tvBankCardNumber;
    private TextView availableMoneyTV;
    private PayPasswordInput payPasswordInput;            //支付密码键盘
    private TextView btNext;
    private EditTextDecimal meWithdrawal;                   //提现金额
    /**
     * Starts at 100 and stays there until initWithdrawPoundage replaces it with the server's
     * minOutMoney, or with 0 when that request fails.
     */
    private double minWithdrawMoney = 100;                  //最小体现金额
    private String maxWithDrawMoney;                        //最大提现金额
    private String bindBankChannel;                         //绑定类型
    private TextView tvPoundage;                            //提现费用
    /**
     * Whole-number fee from the server; dataCheck rejects amounts less than or equal to it while
     * no free withdrawals remain.
     */
    private int mWithdrawalPoundage;                        //提现手续费
    /**
     * Null until the first limits reply or failure is handled, and dataCheck skips the fee check
     * while it is null.
     */
    private String withdrawWithoutMoneyCounts;              //提现费用免除次数
    /**
     * Normalized amount written by dataCheck and read later by sendWithdrawMoneyRequest, so the
     * amount sent is the one that passed validation.
     */
    private String mWithdrawMoney;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // Hands results to PermissionsManager so the onGranted or onDenied callback registered by
        // the hotline click runs.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvRechargeMoney = findViewById(R.id.tv_recharge_money);
        tvBankCardNumber = findViewById(R.id.tv_bank_card_number);
        availableMoneyTV = findViewByIdJ(R.id.available_money_tv);
        meWithdrawal = findViewByIdJ(R.id.me_withdrawal);
        btNext = findViewByIdJ(R.id.btn_next);
        tvPoundage = findViewById(R.id.tv_poundage);
        TextView textView = findViewByIdJ(R.id.hotline_tv);
        // Underlines the hotline text; clicking it in onClick asks for the call permission and
        // then dials.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setListener() {
        super.setListener();

        btNext.setOnClickListener(this);
        // Starts disabled; ButtonEnabledListener then updates it as the text in meWithdrawal
        // changes.
        btNext.setEnabled(false);
        meWithdrawal.addTextChangedListener(new ButtonEnabledListener(btNext, meWithdrawal));
    }

    @Override
    public void initData() {
        if (checkBindBankcard()) {
            int length = mAccountData.bankNum.length();
            // Keeps only the last four card digits, for example "6222020200112233" (length 16)
            // gives substring(12, 16) = "2233".
            String bankNum = mAccountData.bankNum.substring(length - 4, length);
            tvBankCardNumber.setText(mAccountData.bankName + "\n储蓄卡(" + bankNum + ")");
        }

        meWithdrawal.setTextView(tvRechargeMoney);
        // Links the field to tvRechargeMoney and caps what can be typed at the available balance.
        meWithdrawal.setInputMaxMoney(mAccountData.availableMoney);
        availableMoneyTV.setText("示例账户\n(" + MoneyFormatUtil.format(mAccountData.availableMoney) + ")");
        meWithdrawal.setHint("可用余额:" + MoneyFormatUtil.format(mAccountData.availableMoney) + "元");

        // A null result leaves the layout's own icon in place.
        Integer drawable = BankImageUtil.init().bankDrawable(mAccountData.bankCode);
        if (drawable != null) {
            ImageView bankIconIV = findViewByIdJ(R.id.bank_icon_iv);
            bankIconIV.setImageResource(drawable);
        }
        // Both requests run asynchronously and are told apart by url in onSuccess and onFailure,
        // so the fee fields stay unset until that reply is handled.
        PayRequest.getInstance().sendPoundageAvailableRequest(httpUtilNew);
        PayRequest.getInstance().sendIsSetPayPasswordRequest(httpUtilNew);
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(WebActivity.class, "url", Constant.H5_TIXIAN, "title", "提现问题");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.btn_next:                          //下一步
                meWithdrawal.hideKeyboard();
                dataCheck();
                break;
            case R.id.keyboard_dismiss:
                meWithdrawal.hideKeyboard();      //关闭键盘
                break;
            case R.id.withdrawall_tv:                    //全部提现
                // Fills in the whole balance, but the amount still has to pass dataCheck when next
                // is tapped.
                meWithdrawal.setText(MoneyFormatUtil.format(mAccountData.availableMoney));
                break;
            case R.id.hotline_tv:
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]
                        {Manifest.permission.CALL_PHONE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PhoneUtil.openSystemActivity(WithdrawalActivity.this, 0, getResources().getString(R.string.offical_phone));
                    }

                    @Override
                    public void onDenied(String type) {
                        DialogUtil.promptDialog(WithdrawalActivity.this, 4, "请先设置允许拨打电话的权限");
                    }
                });
                break;
            case R.id.forget_pwd_tv:                         //找回密码
                startActivityJ(PayPasswordIdCardVerifyActivity.class);
                break;
        }
    }

    /**
     * 提现金额校验
     */
    private void dataCheck() {
        // Checks run in order and the first failure shows a prompt and stops. Example with balance
        // 500, minimum 100, fee 2 and free count "0": 600 fails the balance check, 50 fails the
        // minimum, and 150 goes on to the password keypad.
        mWithdrawMoney = meWithdrawal.getText().toString();
        if (TextUtils.isEmpty(mWithdrawMoney)) {
            DialogUtil.promptDialog(this, 4, "请输入提现金额");
        } else {
            // The formatted string replaces the raw input, so every later comparison and the
            // request use the same value.
            mWithdrawMoney = MoneyFormatUtil.format2(mWithdrawMoney);
            if (Double.parseDouble(mWithdrawMoney) == 0) {
                DialogUtil.promptDialog(this, 4, "提现金额需大于0");
            } else if (Double.parseDouble(mWithdrawMoney) > mAccountData.availableMoney) {
                DialogUtil.promptDialog(this, 4, "提现金额不可大于可用余额");
            } else if (Double.parseDouble(mWithdrawMoney) < minWithdrawMoney) {
                DialogUtil.promptDialog(this, 4, "最小提现金额为" + minWithdrawMoney + "元");
            } else if (withdrawWithoutMoneyCounts != null && Integer.valueOf(withdrawWithoutMoneyCounts) <= 0 && Double.parseDouble(mWithdrawMoney) <= mWithdrawalPoundage) {
                DialogUtil.promptDialog(this, 4, "提现金额需大于提现手续费");
            } else {
                //输入支付密码
                inputPaypassword();
            }
        }
    }

    /**
     * 输入支付密码
     */
    private void inputPaypassword() {
        //键盘输入支付密码
        payPasswordInput = new PayPasswordInput();
        // Passing this activity as the PayPasswordDone listener is what routes the entered
        // password to onPay.
        payPasswordInput.payPasswordInput(this, this);
    }

    @Override
    public void onPay(String password) {
        // The request goes out only while the keypad dialog is still showing, and the dialog is
        // dismissed before sending.
        if (payPasswordInput.isShowing()) {
            payPasswordInput.dismissDialog();
            sendWithdrawMoneyRequest(password);
        }
    }

    /**
     * 请求提现
     */
    @SuppressWarnings("unchecked")
    private void sendWithdrawMoneyRequest(final String payPassword) {
        // The base map comes from commonHeadData, and its "url" entry is the value later passed
        // back as url to onSuccess and onFailure.
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_WITHDRAWDEPOSIT);
        map.put("withdrawMoney", mWithdrawMoney + "");
        // Only the MD5 digest of the password goes into the map, never the raw text.
        map.put("payPwd", JMD5Kit.MD5(payPassword));
        map.put("withdrawChannel", "fy");
        httpUtilNew.sendRequest(map);
        // Shows the loading view after the request is dispatched.
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        String contentString = response.msg;
        if (url.equals(Constant.PAY_CHECKPOUNDAGEANDAVAILABLE)) {
            // On a failed limits request, falls back to the balance as maximum, 0 as minimum,
            // channel "1", fee "2" and free count "0", so the fee check in dataCheck is active.
            initWithdrawPoundage(mAccountData.availableMoney + "", 0, "1", "2", "0");
        } else if (url.equals(Constant.PAY_WITHDRAWDEPOSIT)) {
            // For -1231, the first button builds a fresh keypad so the password can be entered
            // again, and the second button opens the pay password recovery screen.
            if (-1231 == response.code) {
                //密码错误
                showTwoConfirmDialog(contentString, "重新输入", "忘记密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput = new PayPasswordInput();
                        payPasswordInput.payPasswordInput(WithdrawalActivity.this, WithdrawalActivity.this);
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
            } else if (-1230 == response.code) {
                // For -1230, "好的" closes the keypad and this activity, and the other button goes
                // to password recovery as in the case above.
                showTwoConfirmDialog(contentString, "好的", "找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPasswordInput.dismissDialog();
                        BaseAppManager.getAppManager().finishActivity(WithdrawalActivity.class);
                        finish();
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
                // The keypad is cleared and closed before the server message is shown.
                if (payPasswordInput != null) {
                    payPasswordInput.clearView();
                    payPasswordInput.dismissDialog();
                }
                showOneConfirmDialog(contentString, 0);
            }
        } else if (Constant.PAY_CONFIRMPAYMENT.equals(url)) {
            // Confirm-payment failures show only a short toast; urls not matched above get a
            // prompt dialog.
            showShortToast(response.msg);
        } else {
            DialogUtil.promptDialog(this, 5, response.msg);
        }
    }

    /**
     * 初始化提现手续费
     */
    private void initWithdrawPoundage(String maxWithDraw, double minOutMoney, String byBankChannel, final String withPoundage, final String withdrawWithoutMoneyCount) {
        // maxWithDrawMoney feeds only the hint below, and bindBankChannel is read again in
        // onActivityResult.
        maxWithDrawMoney = maxWithDraw;
        minWithdrawMoney = minOutMoney;
        bindBankChannel = byBankChannel;

        if (TextUtils.isEmpty(withPoundage)) {//提现手续费
            mWithdrawalPoundage = 0;
        } else {
            // parseInt needs a whole-number string, for example "2" gives 2.
            mWithdrawalPoundage = Integer.parseInt(withPoundage);
        }

        // A null or empty count becomes "0", so once this runs the fee check in dataCheck applies.
        withdrawWithoutMoneyCounts = "0";
        if (!TextUtils.isEmpty(withdrawWithoutMoneyCount)) {
            withdrawWithoutMoneyCounts = withdrawWithoutMoneyCount;
        }

        tvPoundage.setVisibility(View.VISIBLE);
        // A positive count shows the free-withdrawals text with that count; otherwise the fee text
        // shows the raw withPoundage string.
        if (!TextUtils.isEmpty(withdrawWithoutMoneyCounts) && Integer.valueOf(withdrawWithoutMoneyCounts) > 0) {
            tvPoundage.setText(String.format(getResources().getString(R.string.withdraw_counts_title), withdrawWithoutMoneyCounts));
        } else {
            tvPoundage.setText(String.format(getResources().getString(R.string.withdraw_money_title), withPoundage));
        }

        meWithdrawal.setHint("可用余额:" + MoneyFormatUtil.format(maxWithDrawMoney) + "元");
    }

    /**
     * 本地解析数据
     */
    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        // The data is parsed once, and each url branch reads its own keys from it.
        JSONObject jsonObject = JSON.parseObject(response.data);
        if (url.equals(Constant.PAY_CHECKPOUNDAGEANDAVAILABLE)) {
            // Reads the server keys maxWithDrawMoney, minOutMoney, bankBindChannel, withPoundage
            // and freemoney, in that order, into the matching parameters.
            initWithdrawPoundage(jsonObject.getString("maxWithDrawMoney"), jsonObject.getDouble("minOutMoney"), jsonObject.getString("bankBindChannel"), jsonObject.getString("withPoundage"), jsonObject.getString("freemoney"));
        } else if (url.equals(Constant.PAY_WITHDRAWDEPOSIT)) {
            Intent mIntent = new Intent("Update.All");
            mIntent.putExtra("ShowFragmentLocation", 0);
            // The broadcast reaches only receivers holding the app's receiver permission and
            // carries ShowFragmentLocation 0.
            sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");

            //清除提现倒计时
            TimeUtil.cleanTimeRemaining(app, Constant.DOWN_TIMER_WITHDRAW_XYPLATFORM);
            // Passes the server's card, holder and amount fields on to the success screen.
            startActivityJ(WithdrawalSuccessActivity.class,
                    "bankName", jsonObject.getString("bankName"),
                    "bankNum", jsonObject.getString("cardNo"),
                    "bankUserName", jsonObject.getString("bankUserName"),
                    "withdrawMoney", jsonObject.getDouble("withdrawMoney"),
                    "withPoundage", jsonObject.getDouble("withPoundage"),
                    "withToAccount", jsonObject.getDouble("withToAccount"));
        } else if (url.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {
            Boolean isPayPassword = jsonObject.getBoolean("payPasswordisExist");
            // When no pay password is set, confirming the prompt closes this screen and opens
            // PayPasswordSetActivity with PayPasswordNotHaveSet.
            if (!isPayPassword) {
                DialogUtil.promptDialog(WithdrawalActivity.this, 2, "还未设置过支付密码", new DialogUtil.OnClickYesListener() {
                    @Override
                    public void onClickYes() {
                        finish();
                        startActivityJ(PayPasswordSetActivity.class, PayPasswordType.class.getName(), PayPasswordType.PayPasswordNotHaveSet);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //重新获取提现手续费及可用余额
        if (requestCode == 11 && resultCode == RESULT_CANCELED) {
            // A cancelled result for request code 11 fetches the limits again, except when the
            // bound channel is "1".
            if (!"1".equals(bindBankChannel)) {
                PayRequest.getInstance().sendPoundageAvailableRequest(httpUtilNew);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
