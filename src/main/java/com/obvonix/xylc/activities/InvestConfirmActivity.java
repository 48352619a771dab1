/*
 * Runs the investment confirmation screen: the user types an amount, sees how much is paid from
 * the account balance and how much must be charged to a bank card, picks or is given a coupon, and
 * submits. Each edit of the amount goes through afterTextChanged and onEnabled, which update the
 * split, the expected income and the button state; finishing input asks the server for the best
 * coupon. Pressing next first asks the server whether a pay password exists, and onSuccess then
 * branches to setting one, entering it to invest from the balance, or starting a bank recharge
 * that continues in InvestConfirmPayActivity. All server replies arrive through onSuccess and
 * onFailure, keyed by request URL, and fields such as choosedCoupon, payPwd and the recharge
 * limits carry state between these steps.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.base.InvestWithCardBean;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.RefreshType;
import com.obvonix.xylc.enums.StartInvestmentType;
import com.obvonix.xylc.utils.ButtonEnableListener;
import com.obvonix.xylc.utils.CouponsTypeUtil;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.JMD5Kit;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.CouponsRequestUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.DialogWebView;
import com.obvonix.xylc.widget.Toast;
import com.obvonix.xylc.widget.keyboard.PayPasswordInput;
import com.obvonix.xylc.widget.keyboard.PayPasswordSet;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

import java.util.Map;

/**
 * 提交投资
 */

public class InvestConfirmActivity extends BaseActivity implements
        TextWatcher,
        PayPasswordSet.PayPasswordDone,
        PayPasswordInput.PayPasswordDone,
        EditTextInteger.InputDoneListener {

    /**
     * Read from the launching Intent in initIntent; its bidCode, deadLine, rates and limits feed
     * every request and calculation below.
     */
    private Investment mInvestment;/*投资信息*/
    private StartInvestmentType mInvestmentType;/*投资类型*/
    /**
     * Created lazily by popuWindow on the first protocol click and reused for later protocol
     * pages.
     */
    private DialogWebView mWebView;

    private EditTextInteger etInvestMoney;/*投资金额*/
    private TextView availableMoneyTV;/*可用余额*/
    private TextView tvAnticipatedIncomeValue;/*预期收益*/
    private View bankInvestLayout;/*银行卡投资布局*/
    private ImageView couponIcon;/*优惠券图标*/
    private TextView choosedCouponTV;/*选择的优惠券*/
    private TextView avaiableInvestedMoneyTV;/*余额投资金额*/
    private TextView bankInvestedMoneyTV;/*银行卡投资金额*/
    private FrameLayout protocolFramlayout;
    /**
     * Reset to null on every amount edit, so a coupon chosen or found earlier never survives a
     * change of amount.
     */
    private CouponsBean choosedCoupon;/*使用的优惠券*/
    /**
     * Set from the coupon-count reply; a nonzero count reveals the coupon chooser row.
     */
    private int canUsedCouponsCounts;/*可使用的优惠券数量*/
    private PayPasswordSet payPasswordSet;
    private PayPasswordInput payPasswordInput;
    /**
     * Checks the amount field against the maximum set in initData and calls back into onEnabled,
     * which can only tighten its verdict.
     */
    private ButtonEnableListener buttonEnableListener;/*下一步按钮状态*/
    /**
     * Text shown in the coupon row whenever no coupon is selected.
     */
    private String tipTitle = "未使用";
    /**
     * Copied from mAccountData in initData; any amount above it is split, with the excess shown as
     * the bank card part.
     */
    private double accountMoney;/*可用余额*/
    /**
     * Holds the password from onPaySet so that, once the server confirms it was saved, the same
     * password can be used to invest without asking again.
     */
    private String payPwd = "";
    /**
     * Defaults used until the RECHARGE_LIMIT reply overwrites both; only singleLimit blocks the
     * next button, while dayLimit appears only in the message.
     */
    private double singleLimit = 50000;//单笔限额
    private double dayLimit = 50000;//单日限额
    /**
     * Debounce flag for the next button: cleared on a click and set again one second later.
     */
    private boolean canClick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_confirm);
        start();
    }

    @Override
    public void initIntent() {
        Intent intent = getIntent();
        // Both extras are keyed by their class names, so the starting activity must use the same
        // keys.
        mInvestmentType = (StartInvestmentType) intent.getSerializableExtra(StartInvestmentType.class.getName());
        mInvestment = (Investment) getIntent().getSerializableExtra(Investment.class.getName());
    }

    @Override
    public void findViewById() {
        super.findViewById();
        etInvestMoney = findViewByIdJ(R.id.invest_money_et);
        // Digits only are accepted, so the amount is always a whole number, though commas are
        // still stripped before parsing elsewhere.
        etInvestMoney.firstInputZero = false;
        etInvestMoney.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        tvAnticipatedIncomeValue = findViewByIdJ(R.id.tv_anticipatedIncomeValue);
        availableMoneyTV = findViewByIdJ(R.id.available_money_tv);
        couponIcon = findViewByIdJ(R.id.coupon_iv);
        choosedCouponTV = findViewByIdJ(R.id.coupon_choosed_content);
        avaiableInvestedMoneyTV = findViewByIdJ(R.id.available_invest_money_tv);
        bankInvestLayout = findViewByIdJ(R.id.layout_bank_pay);
        bankInvestedMoneyTV = findViewByIdJ(R.id.bank_invest_money_tv);
        nextBtn = findViewByIdJ(R.id.next_btn);
    }

    @Override
    public void setListener() {
        super.setListener();
        etInvestMoney.setInputDoneListener(this);
        etInvestMoney.addTextChangedListener(this);
        // Added after this activity's own watcher, so the split and income are refreshed alongside
        // the enable check on each edit.
        buttonEnableListener = new ButtonEnableListener(etInvestMoney, this, etInvestMoney);
        etInvestMoney.addTextChangedListener(buttonEnableListener);
    }


    @Override
    public void onEnabled(boolean enable) {
        // Runs the enable result through the minimum-investment rule. With minInvest 100 and
        // balance 5000, an amount of 50 disables the button; with balance 80 below minInvest 100,
        // anything under 80 is disabled, so the last small remainder can still be taken in full.
        if (!TextUtils.isEmpty(etInvestMoney.getText())) {
            double money = Double.parseDouble(etInvestMoney.getText().toString().replaceAll(",", ""));
            if (money > 0) {
                // A minInvest of 0 or less disables the rule, so any positive amount passes here.
                if (mInvestment.minInvest > 0.0) {
                    if (mInvestment.balance > mInvestment.minInvest) {
                        if (money < mInvestment.minInvest) {
                            enable = false;
                        }
                    } else {
                        if (money < mInvestment.balance) {
                            enable = false;
                        }
                    }
                }
            }
        }

        // Any amount that is empty or zero reaches this call with the incoming verdict unchanged.
        super.onEnabled(enable);
    }

    @Override
    public void initData() {
        super.initData();


        // Coupons are offered only when isForNewComer is nonzero; the same check guards the
        // best-coupon query in sendFindBestCoupon.
        if (mInvestment.isForNewComer != 0) {
            mRefreshType = RefreshType.RefreshNoPull;
            CouponsRequestUtil.getInstance(getApplicationContext()).sendCanUsedCouponsCountsRequest(httpUtilNew);
            showDataLoading(false);
        }

        accountMoney = mAccountData.availableMoney;
        availableMoneyTV.setText("（" + MoneyFormatUtil.format(accountMoney) + "元）");

        // The input cap is the smaller of maxInvest and the remaining balance, and only the
        // balance when maxInvest is not positive. For example, maxInvest 20000 with balance 8000
        // caps input at 8000.
        if (mInvestment.maxInvest > 0) {//本标最大可投金额大于0,判断余额
            if (mInvestment.balance > mInvestment.maxInvest) {//限制最大金额
                buttonEnableListener.setInputMaxMoney(mInvestment.maxInvest);
            } else {
                buttonEnableListener.setInputMaxMoney(mInvestment.balance);
            }
        } else {
            buttonEnableListener.setInputMaxMoney(mInvestment.balance);
        }

        etInvestMoney.setHint(String.format(getResources().getString(R.string.invest_limit_money), MoneyFormatUtil.format(mInvestment.minInvest)));

        //获取充值限额
        PayRequest.getInstance().sendRechargeLimitRequest(httpUtilNew, "0");
        showDataLoading(false);
    }
    /**
     * @param visible    是否显示银行卡投资
     * @param bankMoney  银行卡投资金额
     */
    private void showBankInvestLayout(int visible, double bankMoney) {
        // The button label switches to the recharge wording only for a positive bank part;
        // afterTextChanged sets it back to the plain label when the balance covers the amount.
        if (bankMoney > 0) {
            nextBtn.setText("充值并投资");
        }
        findViewByIdJ(R.id.bank_line).setVisibility(visible);
        bankInvestLayout.setVisibility(visible);
        bankInvestedMoneyTV.setText(MoneyFormatUtil.format(bankMoney));
    }

    /**
     * Called by PayPasswordSet; the password is kept in payPwd because the SETPAYMENTCODE success
     * handler invests or recharges with it straight away.
     */
    @Override
    public void onPaySet(String password) {//设置支付返回的密码
        payPwd = password;
        payPasswordSet.dismissDialog();
        PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew, "", password);
        showDataLoading(false);
    }

    @Override
    public void onPay(String password) {
        // Only acts while the input dialog is showing; the dialog is dismissed before the
        // investment request is sent.
        if (payPasswordInput.isShowing()) {
            payPasswordInput.dismissDialog();
            sendInvestmentRequest(password);//发送投资请求
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.keyboard_dismiss:
                // Hiding the custom keyboard counts as finishing input, so it triggers the same
                // best-coupon query as onInputDone.
                etInvestMoney.hideKeyboard();
                sendFindBestCoupon();
                break;
            case R.id.check_invest_protocol_tv://出借协议
                popuWindow("协议",
                        Constant.TARGET_DQ_TEMPLATE_PROTOCOL);
                break;
            case R.id.check_risk_protocol_tv://风险协议
                popuWindow("协议",
                        Constant.RISK_PROTOCOL_URL);
                break;
            case R.id.layout_choose_coupon:
                // Request code 10 must match the check in onActivityResult; the current coupon,
                // term and amount are passed so the chooser can filter and mark its list.
                startActivityForResultJ(CouponChooseActivity.class, 10,
                        "choosed_coupons", choosedCoupon,
                        "invested_days", mInvestment.deadLine,
                        "invested_money", etInvestMoney.getText().toString());
                break;
            case R.id.next_btn:
                if (canClick) {
                    canClick = false;
                    // Re-enables the button after one second whatever the outcome of the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            canClick = true;
                        }
                    }, 1000);
                    // Bank checks run only when part of the amount must be charged to a card:
                    // under 100 or above singleLimit stops the flow with a dialog. For example,
                    // balance 950 and amount 1000 leaves 50, which is rejected.
                    if (bankInvestLayout.getVisibility() == View.VISIBLE) {//当银行充值布局显示时,充值金额不能少于100元
                        if (MoneyFormatUtil.getMoneyToDouble(bankInvestedMoneyTV.getText().toString()) < 100) {
                            showOneConfirmDialog("银行卡支付金额不得少于100元", 0);
                            return;
                        }
                        String bankMoney = bankInvestedMoneyTV.getText().toString().replaceAll(",", "");
                        if (!TextUtils.isEmpty(bankMoney) && Double.valueOf(bankMoney) > singleLimit) {
                            showOneConfirmTitleDialog("充值超额提示",
                                    "您本次银行卡支付金额超过银行限额：单笔" + MoneyFormatUtil.formatW3(singleLimit) + "，单日" + MoneyFormatUtil.formatW3(dayLimit),
                                    "确定",
                                    1);
                            return;
                        }
                    }

                    // The reply to this password-exists check decides the next step in onSuccess,
                    // so nothing is paid from here directly.
                    PayRequest.getInstance().sendIsSetPayPasswordRequest(httpUtilNew);
                    showDataLoading(false);
                }

                break;
            case R.id.forget_pwd_tv://找回密码
                startActivityJ(PayPasswordIdCardVerifyActivity.class);
                break;
            default:
                break;
        }
    }


    private void popuWindow(String title, final String protocolUrl) {
        // A null frame means the web view has not been built yet; it is built once and attached to
        // the nav bar layout, and later calls only load a new URL.
        if (protocolFramlayout == null) {
            mWebView = new DialogWebView(this);
            protocolFramlayout = findViewByIdJ(R.id.layout_protocol);
            LinearLayout psecondLayout = findViewByIdJ(R.id.layout_nav_bar);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            psecondLayout.addView(mWebView, params);

            // The back arrow inside the web view hides the frame with the slide-out animation, as
            // onBackPressed does.
            mWebView.findViewById(R.id.back_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(InvestConfirmActivity.this, R.anim.anim_set_out_down_up);
                    protocolFramlayout.startAnimation(animation);
                    protocolFramlayout.setVisibility(View.GONE);
                }
            });
        }

        mWebView.loadUrl(protocolUrl);

        ((TextView) mWebView.findViewById(R.id.center_title_tv)).setText(title);

        // The frame is made visible before the slide-in animation starts, so the animation plays
        // on a shown view.
        protocolFramlayout.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_set_in_down_up);

        protocolFramlayout.startAnimation(animation);
    }


    @Override
    public void onInputDone() {//输入完成,查询最佳优惠券
        sendFindBestCoupon();
    }

    private void sendFindBestCoupon() {//查询最佳优惠券
        // Skipped for an empty amount, so clearing the field never sends a query.
        if (mInvestment.isForNewComer != 0 && !TextUtils.isEmpty(etInvestMoney.getText().toString())) {
            CouponsRequestUtil.getInstance(getApplicationContext()).sendFindBestCoupon(httpUtilNew, etInvestMoney.getText().toString(), mInvestment.deadLine, mInvestment.bidCode);
            showDataLoading(false);
        }
    }

    /**
     * 余额投资
     *
     * @param password 支付密码
     */
    private void sendInvestmentRequest(String password) {
        // Builds on the common header map from httpUtilNew and adds the endpoint under the url
        // key, the same way every request in this class is built.
        Map<String, String> map = httpUtilNew.commonHeadData();

        map.put("url", Constant.INVESTMENT_IMMEDIATEINVESTMENT);
        // Commas are removed because the field text may hold a formatted amount, while the server
        // gets plain digits.
        map.put("investMoney", etInvestMoney.getText().toString().replaceAll(",", ""));
        // The password is sent only after passing through JMD5Kit.MD5.
        map.put("payPassword", JMD5Kit.MD5(password));
        // The coupon ID is sent only when a coupon is chosen; without one the request carries no
        // coupon field.
        if (choosedCoupon != null) {
            map.put("couponRecordId", choosedCoupon.couponId);
        }

        map.put("bidCode", mInvestment.bidCode);

        httpUtilNew.sendRequest(map);
        showDataLoading(false);
    }


    /**
     * 网银充值
     */
    private void sendRechargeRequest() {
        // The charge amount is the bank part shown on screen, that is the entered amount minus the
        // available balance as computed in afterTextChanged.
        String mRechargeMoney = MoneyFormatUtil.getMoneyToString(bankInvestedMoneyTV.getText().toString());
        Map<String, String> map = httpUtilNew.commonHeadData();
        map.put("url", Constant.PAY_BINDEDCHARGEINDEBIT);
        // The reply to this recharge request carries the order details that gotoInvestConfirm
        // passes on.
        map.put("orderType", "1");
        map.put("chargeMoney", mRechargeMoney);
        httpUtilNew.sendRequest(map);

        showDataLoading(false);
    }


    @Override
    public void onFailure(final String url, BaseBean response) {
        super.onFailure(url, response);

        // The server message is shown as is in every failure branch below.
        String errorContent = response.msg;

        if (url.equals(Constant.INVESTMENT_IMMEDIATEINVESTMENT)) {
            // Code -1231 offers to retype, which replaces the input dialog with a fresh one, or to
            // go to password recovery.
            if (response.code == -1231) {
                showTwoConfirmDialog(errorContent, "重新输入", "忘记密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput = new PayPasswordInput();
                        payPasswordInput.payPasswordInput(InvestConfirmActivity.this, InvestConfirmActivity.this);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput.dismissDialog();
                        startActivityJ(PayPasswordIdCardVerifyActivity.class);
                    }
                });
            } else if (response.code == -1230) {
                // For code -1230 the first choice closes the screen entirely, while the second
                // clears the password and goes to recovery.
                showTwoConfirmDialog(errorContent, "好的", "找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        payPasswordInput.dismissDialog();
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();
                        payPasswordInput.dismissDialog();
                        startActivityJ(PayPasswordIdCardVerifyActivity.class);
                    }
                });
            } else {
                // For any other investment error the input dialog is cleared and closed, if one
                // exists, before the message is shown.
                if (payPasswordInput != null) {
                    payPasswordInput.clearView();
                    payPasswordInput.dismissDialog();
                }
                showOneConfirmDialog(errorContent, 0);
            }
        } else if (url.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            showShortToast(errorContent);
            // When saving a new pay password fails, the set dialog is shown again so the user can
            // retry at once.
            payPasswordSet = new PayPasswordSet();
            payPasswordSet.showPaySetDialog(this, this);
            payPasswordSet.setCloseBtnVisible(View.VISIBLE);
        } else {
            DialogUtil.promptDialog(this, errorContent, new DialogUtil.OnClickYesListener() {
                @Override
                public void onClickYes() {
                    if (url.equals(Constant.INVESTMENT_IMMEDIATEINVESTMENT)) {
                        payPasswordInput.clearPassword();
                    }
                }
            });
        }
    }


    @Override
    public void onSuccess(String url, BaseBean response) {
        super.onSuccess(url, response);

        if (url.equals(Constant.RECHARGE_LIMIT)) {//用户充值最大值
            JSONObject jsonObject = JSON.parseObject(response.data);
            // These replace the 50000 defaults and are what the next button compares the bank part
            // against.
            singleLimit = jsonObject.getDouble("singleLimitation");
            dayLimit = jsonObject.getDouble("dayLimitation");
        } else if (url.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {//判断用户是否设置了密码

            JSONObject jsonObject = JSON.parseObject(response.data);
            Boolean isPayPassword = jsonObject.getBoolean("payPasswordisExist");/*判断用户是否设置了密码*/
            // Without a pay password the user must set one first; the setting flow resumes the
            // investment through the SETPAYMENTCODE success branch.
            if (isPayPassword == false) {
                showTwoConfirmDialog("您还没有设置支付密码", "取消", "去设置", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dissTwoConfirmDialog();
                        payPasswordSet = new PayPasswordSet();
                        payPasswordSet.showPaySetDialog(InvestConfirmActivity.this, InvestConfirmActivity.this);
                        payPasswordSet.setCloseBtnVisible(View.VISIBLE);
                    }
                });
            } else {
                // Bank layout visibility picks the path: hidden means the balance covers the
                // amount and the password is asked for, shown means a recharge is started without
                // asking for it here.
                if (bankInvestLayout.getVisibility() != View.VISIBLE) {
                    payPasswordInput = new PayPasswordInput();
                    payPasswordInput.payPasswordInput(this, this);
                } else {
                    sendRechargeRequest();
                }
            }
        } else if (Constant.COUPONS_CANBEUSED_COUNTS.equals(url)) {
            // A count of zero leaves the coupon row in whatever visibility the layout gives it.
            canUsedCouponsCounts = CouponsRequestUtil.getInstance(getApplicationContext()).parseCanUsedCouponsData(response);
            if (canUsedCouponsCounts != 0) {
                choosedCouponTV.setText(tipTitle);
                findViewById(R.id.layout_choose_coupon).setVisibility(View.VISIBLE);
            }
        } else if (Constant.COUPONS_FIND_BEST.equals(url)) {
            // The best coupon found by the server replaces any current choice, and the row is
            // redrawn to match.
            choosedCoupon = CouponsRequestUtil.getInstance(getApplicationContext()).parseCouponData(response);
            refreshCouponView();
        } else if (url.equals(Constant.INVESTMENT_IMMEDIATEINVESTMENT)) {
            // On success the reply data goes to the success screen, and this activity is closed.
            goActivityT(response.data);
        } else if (url.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            Toast.makeText(this, "设置成功", 0).show();
            //设置成功之后,去投资逻辑
            if (bankInvestLayout.getVisibility() != View.VISIBLE) {/*投资逻辑*/
                // Uses the password kept by onPaySet, so the user does not enter it a second time.
                sendInvestmentRequest(payPwd);
            } else {/*充值逻辑*/
                sendRechargeRequest();
            }
        } else if (url.equals(Constant.PAY_BINDEDCHARGEINDEBIT)) {
            gotoInvestConfirm(response.data);
        }
    }

    private void gotoInvestConfirm(String dispo) {
        // Gathers the order returned by the recharge call together with the bid, coupon and amount
        // split, and hands it to InvestConfirmPayActivity, which continues the card payment.
        InvestWithCardBean investWithCardBean = new InvestWithCardBean();
        JSONObject jsonObject = JSON.parseObject(dispo);
        investWithCardBean.bankBindChannel = jsonObject.getString("bankBindChannel");
        investWithCardBean.orderNo = jsonObject.getString("orderNo");
        investWithCardBean.reserved_phone = jsonObject.getString("phone");
        investWithCardBean.borrowId = mInvestment.bidCode;
        investWithCardBean.borrowName = mInvestment.productName;
        investWithCardBean.borrowDays = mInvestment.deadLine;
        // The total is the raw field text, while the balance part and bank part below are read
        // back from the formatted labels.
        investWithCardBean.totalInvestMoney = etInvestMoney.getText().toString();
        if (choosedCoupon != null) {
            investWithCardBean.couponRecordId = choosedCoupon.couponId;
        }

        investWithCardBean.investMoney = MoneyFormatUtil.getMoneyToDouble(avaiableInvestedMoneyTV.getText().toString());
        investWithCardBean.rechargeMoney = MoneyFormatUtil.getMoneyToDouble(bankInvestedMoneyTV.getText().toString());

        startActivityJ(InvestConfirmPayActivity.class, "invest_info", investWithCardBean);
    }

    /**
     * 跳转投资成功页面
     */
    public void goActivityT(String disposeResult) {
        // The activity is finished after launching the success screen, so Back does not return to
        // this form.
        startActivityJ(InvestSucceedActivity.class, "disposeResult", disposeResult);
        finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The coupon is cleared first, so a result without data counts as choosing no coupon.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            choosedCoupon = null;
            if (data != null) {
                choousedCoupon(data);
            }
            refreshCouponView();
        }
    }

    private void choousedCoupon(Intent data) {
        choosedCoupon = data.getParcelableExtra("choosed_coupons");
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty field resets both labels to dashes and hides the bank part.
        if (TextUtils.isEmpty(etInvestMoney.getText().toString())) {
            avaiableInvestedMoneyTV.setText("- -");
            tvAnticipatedIncomeValue.setText("- -");
            showBankInvestLayout(View.GONE, 0);
        } else {
            // Splits the amount between balance and bank card. With accountMoney 300 and amount
            // 1000, the balance label shows 300 and the bank part shows 700; with amount 200 the
            // balance covers it and the bank part is hidden.
            double money = Double.parseDouble(etInvestMoney.getText().toString().replaceAll(",", ""));
            String avaiableInvest = MoneyFormatUtil.format(accountMoney);
            if (money <= accountMoney) {
                avaiableInvest = MoneyFormatUtil.format(money);
                showBankInvestLayout(View.GONE, 0);
                nextBtn.setText("下一步");
            } else {
                showBankInvestLayout(View.VISIBLE, money - accountMoney);
            }
            avaiableInvestedMoneyTV.setText(avaiableInvest);

            /*预期收益 =年化收益率*投资金额*投资期限/年天数*/
            double income = (mInvestment.investRate / 100.0) * money * mInvestment.deadLine / Constant.YEARDAYS;
            // The income is cut to two decimals without rounding, then formatted for display.
            income = Double.parseDouble(MoneyFormatUtil.formatWithoutRound2(income));
            tvAnticipatedIncomeValue.setText(MoneyFormatUtil.format(income));
            // Any coupon is dropped on each edit, because it may no longer fit the new amount; a
            // new one comes from the best-coupon query or the chooser.
            choosedCoupon = null;
            refreshCouponView();
        }
    }

    private void refreshCouponView() {
        // The icon is picked by type, 2 or 1; other types leave the icon as it was while still
        // updating the text.
        if (choosedCoupon != null) {

            if (choosedCoupon.type == 2) {/*加息券*/
                couponIcon.setImageResource(R.drawable.list_jiaxiquan_n);
            } else if (choosedCoupon.type == 1) {/*红包*/
                couponIcon.setImageResource(R.drawable.list_hongbao_n);
            }
            choosedCouponTV.setText(CouponsTypeUtil.getCouponContent(choosedCoupon));
        } else {
            couponIcon.setImageDrawable(null);
            choosedCouponTV.setText(tipTitle);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open protocol page, with the same animation as its back arrow, and
        // leaves the screen only when no page is showing.
        if (protocolFramlayout != null && protocolFramlayout.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_set_out_down_up);
            protocolFramlayout.startAnimation(animation);
            protocolFramlayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
