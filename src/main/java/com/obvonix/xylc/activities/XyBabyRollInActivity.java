/*
 * Moves the user's available balance into the XYB product after checks on the amount, the
 * agreement checkbox and the pay password. initData loads the product rate and the available
 * balance. Each edit of the amount goes through setTextChange, which trims decimals, shows a
 * 30-day income estimate and switches the button between recharge and confirm. Confirming asks the
 * server whether a pay password exists, and opens either the set-password dialog or the password
 * input. The password then goes into the roll-in request, and success opens a result screen whose
 * OK result closes this one.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.XybBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.utils.ButtonEnabledListener;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.utils.request.XybRateRequest;
import com.obvonix.xylc.widget.Toast;
import com.obvonix.xylc.widget.keyboard.PayPasswordInput;
import com.obvonix.xylc.widget.keyboard.PayPasswordSet;
import com.obvonix.xylc.widget.keyboard.input.EditTextDecimal;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, the agreement checkbox, both password dialogs and the
 * amount watcher's text callback.
 */
public class XyBabyRollInActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener,
        PayPasswordSet.PayPasswordDone,
        PayPasswordInput.PayPasswordDone,
        ButtonEnabledListener.OnTextChangeListener {
    /**
     * Copied from mAccountData in initData; the typed amount is compared against it to pick
     * recharge mode, and "invest all" fills the field with it.
     */
    private double accountMoney;
    private ImageButton imgBtnBack;
    private TextView tvTitleName;
    private EditTextDecimal etInvestMoney;
    private TextView btOk;
    private TextView tvBalanceHint;
    private PayPasswordInput payPasswordInput;
    /**
     * Keeps the password from onPaySet so the roll-in can reuse it once the set-password request
     * succeeds, without asking the user to type it again.
     */
    private String paypassword;
    /**
     * Annual rate in percent; it stays 0 until the XYB_MYDETAIL response arrives, so earlier
     * estimates show 0.
     */
    private double yearRate = 0;
    private TextView tvAnticipatedIncomeValue;
    private CheckBox agreeCheckbox;
    private PayPasswordSet payPasswordSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_baby_rollin);
        start();
    }

    @Override
    public void findViewById() {
        tvTitleName = findViewByIdJ(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        etInvestMoney = findViewByIdJ(R.id.et_investMoney);
        btOk = findViewByIdJ(R.id.bt_ok);
        tvBalanceHint = findViewById(R.id.tv_balance_hint);
        tvAnticipatedIncomeValue = findViewById(R.id.tv_anticipatedIncomeValue);
        agreeCheckbox = findViewByIdJ(R.id.checkbox_protocol);
    }

    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);
        btOk.setOnClickListener(this);
        agreeCheckbox.setOnCheckedChangeListener(this);

        // Starts disabled; onCheckedChanged later sets it to the checkbox state. Registering this
        // activity on the listener routes amount text into setTextChange.
        btOk.setEnabled(false);
        ButtonEnabledListener btnListener = new ButtonEnabledListener(btOk, etInvestMoney);
        btnListener.setOnTextChangeListener(this);
        etInvestMoney.addTextChangedListener(btnListener);
    }

    @Override
    public void setTitle() {
        tvTitleName.setText(R.string.title_xybaby);
        imgBtnBack.setVisibility(View.VISIBLE);
        // Matches what setTextChange shows for an empty amount.
        tvAnticipatedIncomeValue.setText("0.00");
    }

    @Override
    public void initData() {
        showDataLoading(false);
        // The rate comes back in onSuccess under XYB_MYDETAIL.
        XybRateRequest.getInstance().sendXybDetailRequest(httpUtilNew);
        accountMoney = mAccountData.availableMoney;
        tvBalanceHint.setText(getResources().getString(R.string.avilable_money, MoneyFormatUtil.format(accountMoney)));
        // The int cast truncates, so a balance such as 0.75 also counts as zero and the button
        // goes into recharge mode.
        if ((int) accountMoney == 0) {
            btOk.setText("我要充值");
        } else {
            etInvestMoney.addTextChangedListener(new ButtonEnabledListener(btOk, etInvestMoney));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.keyboard_dismiss:
                etInvestMoney.hideKeyboard();
                break;
            case R.id.check_invest_protocol_tv:
                startActivityJ(WebActivity.class, "title", getResources().getString(R.string.manage_protocol_title), "url", Constant.XYB_PROTOCOL_DINGXIANG);
                break;
            case R.id.check_risk_protocol_tv:
                startActivityJ(WebActivity.class, "title", "《资金来源合法承诺书》", "key_sensor_title", "资金来源合法承诺书", "url", Constant.XYB_PROTOCOL_RESOURCES);
                break;
            case R.id.investall_tv://全部转入信养宝按钮点击
                // Uses the double's string form, so 1234.5 becomes "1234.5"; the text change then
                // runs setTextChange on it.
                if (accountMoney > 0) {
                    etInvestMoney.setText(accountMoney + "");
                } else etInvestMoney.setText("0");
                break;
            case R.id.bt_ok://确定按钮
                // The button label doubles as a mode flag; initData and setTextChange set it, and
                // in recharge mode a click opens recharge instead of investing.
                if (btOk.getText().toString().equals("我要充值")) {
                    startActivityJ(RechargeActivity.class, RechargeType.class.getName(), RechargeType.Balance);
                    return;
                }
                //判断输入结果
                if (TextUtils.isEmpty(etInvestMoney.getText().toString()) || Double.valueOf(etInvestMoney.getText().toString()) == 0) {
                    DialogUtil.promptDialog(this, 4, "请输入投资金额");
                    return;
                }
                if (!agreeCheckbox.isChecked()) {
                    DialogUtil.promptDialog(this, 4, "请先阅读并同意协议");
                    return;
                }
                // The answer arrives in onSuccess under SETTINGUP_ESTIMATEISPAYMENTCODE and
                // decides which password dialog opens.
                PayRequest.getInstance().sendIsSetPayPasswordRequest(httpUtilNew);
                break;
            case R.id.imgBtn_back:
                finish();
                break;
            case R.id.forget_pwd_tv://忘记支付密码
                startActivityJ(PayPasswordIdCardVerifyActivity.class);
                break;
        }
    }

    @Override
    public void setTextChange(String text) {
        // Commas are stripped before parsing. An empty text leaves money at 0, which gives a 0.00
        // estimate and confirm mode.
        double money = 0;
        if (!TextUtils.isEmpty(text)) {
            String textT = text.replaceAll(",", "");
            String strs[] = textT.split("\\.");
            if (strs != null && strs.length > 1) {
                String end = strs[1];
                // More than two decimals: the text is cut and written back, and the method
                // returns. The estimate then relies on the rewrite raising another text change.
                if (end.length() > 2) {
                    // For "12.345", indexOf(".") is 2, so substring(0, 5) gives "12.34".
                    textT = textT.substring(0, textT.indexOf(".") + 3);
                    etInvestMoney.setText(textT);
                    return;
                }
            }
            money = Double.parseDouble(textT);
        }
        double income = 0;
        // Amounts below 100 show no income. Otherwise the daily income is money × yearRate / 100 /
        // YEARDAYS, formatted and parsed back, then multiplied by 30; a daily 0.10 gives 3.00.
        if (money >= 100) {
            income = Double.parseDouble(MoneyFormatUtil.formatWithoutRound2(money * (yearRate * 1.0 / 100.0) / Constant.YEARDAYS)) * 30;
        }
        tvAnticipatedIncomeValue.setText(MoneyFormatUtil.format(income));
        // An amount above the balance turns the button into recharge, even if the field was filled
        // from "invest all".
        if (money > accountMoney) {
            btOk.setText("我要充值");
        } else btOk.setText("确定");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking disables the button even when the amount is valid.
        btOk.setEnabled(isChecked);
    }

    public void sendRollInRequest(RefreshType refreshType, String password) {
        // Closes whichever password dialog is open before the request goes out.
        if (payPasswordInput != null) {
            payPasswordInput.dismissDialog();
        }
        if (payPasswordSet != null) payPasswordSet.dismissDialog();
        String mRollInMoney = etInvestMoney.getText().toString().replaceAll(",", "");
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.XYB_AVAILIABLEMONEYINTOXYB);
        // Only the MD5 of the password is sent. The result comes back under
        // XYB_AVAILIABLEMONEYINTOXYB in onSuccess or onFailure.
        map.put("payPassword", JMD5Kit.MD5(password));
        map.put("investMoney", mRollInMoney);
        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }

    @Override
    public void onFailure(String url, BaseBean response) {
        super.onFailure(url, response);
        String errorContent = response.msg;
        // Roll-in failures branch on the response code; other urls have their own handling below.
        if (url.equals(Constant.XYB_AVAILIABLEMONEYINTOXYB)) {
            // For -1231, the first button opens a fresh password input and the second goes to
            // identity verification for a new pay password.
            if (response.code == -1231) {
                showTwoConfirmDialog(errorContent, "重新输入", "忘记密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput = new PayPasswordInput();
                        payPasswordInput.payPasswordInput(XyBabyRollInActivity.this, XyBabyRollInActivity.this);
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

            } else if (response.code == -1230) {
                // For -1230, the first button closes the input and the screen, and the second goes
                // to identity verification.
                showTwoConfirmDialog(errorContent, "好的", "找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        payPasswordInput.dismissDialog();
                        finish();
                    }
                }, new View.OnClickListener() {//找回密码
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput.dismissDialog();
                        startActivityJ(PayPasswordIdCardVerifyActivity.class);
                    }
                });
            } else {
                // Any other code clears and closes the input, if one exists, and shows the message
                // once.
                if (payPasswordInput != null) {
                    payPasswordInput.clearView();
                    payPasswordInput.dismissDialog();
                }
                showOneConfirmDialog(errorContent, 0);
            }
        } else if (url.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            // A failed password setup shows the error and reopens a fresh set dialog so the user
            // can try again.
            showShortToast(errorContent);
            payPasswordSet = new PayPasswordSet();
            payPasswordSet.showPaySetDialog(this, this);
            payPasswordSet.setCloseBtnVisible(View.VISIBLE);
        } else {
            showOneConfirmDialog(response.msg, 0);
        }
    }

    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);
        if (url.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {
            Boolean isPayPassword = JSON.parseObject(response.data).getBoolean("payPasswordisExist");
            // Without a pay password the user is offered setup; with one, the input dialog opens,
            // and its entry returns through onPay.
            if (!isPayPassword) {
                showTwoConfirmDialog("您还没有设置支付密码", "取消", "去设置", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dissTwoConfirmDialog();
                        payPasswordSet = new PayPasswordSet();
                        payPasswordSet.showPaySetDialog(XyBabyRollInActivity.this, XyBabyRollInActivity.this);
                        payPasswordSet.setCloseBtnVisible(View.VISIBLE);
                    }
                });
            } else {
                payPasswordInput = new PayPasswordInput();
                payPasswordInput.payPasswordInput(this, this);
            }
        } else if (url.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            Toast.makeText(this, "设置成功", 0).show();
            // After a successful setup the roll-in goes out with the saved password.
            sendRollInRequest(RefreshType.RefreshNoPull, paypassword);
        } else if (Constant.XYB_AVAILIABLEMONEYINTOXYB.equals(url)) {
            // Posting with zero delay runs gotoActivity after the current callback has returned.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    gotoActivity(response);
                }
            }, 0);
        } else if (Constant.XYB_MYDETAIL.equals(url)) {
            XybBean xybBean = JSON.parseObject(response.data, XybBean.class);
            // Only affects estimates from the next text change on.
            if (xybBean != null) yearRate = xybBean.getXybRate();
        }
    }

    private void gotoActivity(BaseBean response) {
        //发送 信养理财 列表更新广播
        Intent mIntent = new Intent("Update.AccountData.XylcData");
        mIntent.putExtra("ShowFragmentLocation", 0);
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
        String disp = response.data;
        String applyDate = null, succeedDate = null, incomeDate = null, newsPhoto = null, invitedPhoto = null;
        // The dates and photos stay null when the data is empty. getString throws on a missing
        // key, so values read before it keep their text and later ones stay null.
        if (!TextUtils.isEmpty(disp)) {
            try {
                JSONObject jsonObject = new JSONObject(disp);
                applyDate = jsonObject.getString("applyTime");
                succeedDate = jsonObject.getString("successTime");
                incomeDate = jsonObject.getString("interestedTime");
                newsPhoto = jsonObject.getString("newsPhoto");
                invitedPhoto = jsonObject.getString("invitedPhoto");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Request code 15 is matched in onActivityResult. The shengou_from_where flag is passed on
        // from this screen's own intent.
        startActivityForResultJ(XyBabyRollInSucceedActivity.class, 15, "apply_date", applyDate, "succeed_date", succeedDate, "income_date", incomeDate, "invitedPhoto", invitedPhoto, "newsPhoto", newsPhoto
                , "shengou_from_where", getIntent().getBooleanExtra("shengou_from_where", false));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from request 15 is passed back, and it closes this screen; other
        // results leave it open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 15) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onPay(String password) {
        sendRollInRequest(RefreshType.RefreshNoPull, password);
    }

    @Override
    public void onPaySet(String password) {
        // Saved first, because the roll-in only starts when the SETTINGUP_SETPAYMENTCODE success
        // arrives.
        paypassword = password;
        payPasswordSet.dismissDialog();
        PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew, "", password);
        showDataLoading(false);
    }
}
