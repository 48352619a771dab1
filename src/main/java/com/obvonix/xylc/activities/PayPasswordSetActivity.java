/*
 * Lets the user set a first payment password or change an existing one, through keypad dialogs and
 * network requests. initData picks which rows to show, either from the intent's PayPasswordType or
 * by asking the server whether a password exists. If the account has no bank card number, it only
 * offers to bind one. A first password is entered once in PayPasswordSet and sent from onPaySet. A
 * change runs in stages: the lock-status reply opens the input dialog for the old password, onPay
 * sends it for verification, the verification reply reopens the dialog, and onPay then collects
 * and confirms the new password before sending old and new together. oldPwd and firstNewPwd record
 * which stage onPay is in, and onSuccess/onFailure advance or reset them by request URL.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.enums.PayPasswordType;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.TimeUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.UsuallyLayoutItem;
import com.obvonix.xylc.widget.keyboard.PayPasswordInput;
import com.obvonix.xylc.widget.keyboard.PayPasswordSet;

public class PayPasswordSetActivity extends BaseActivity implements View.OnClickListener,
        PayPasswordSet.PayPasswordDone, PayPasswordInput.PayPasswordDone {



    /**
     * Shown once a payment password is known to exist, always together with hiding
     * uliPayPasswordSet.
     */
    private LinearLayout llPayPasswordAlter;

    private UsuallyLayoutItem uliAmendPas;
    private UsuallyLayoutItem uliPayPasswordSet;
    private UsuallyLayoutItem uliForgetPas;

    /***新旧密码***/
    private String firstNewPwd;
    /**
     * Together with firstNewPwd this marks onPay's stage: oldPwd empty means the next entry is the
     * old password; oldPwd set and firstNewPwd empty means the first new entry; both set means the
     * confirmation entry.
     */
    private String oldPwd;
    private String confirmPwd;
    /**
     * 新设置的密码
     */
    private String newSetPwd;

    /**
     * Each showPayDialog call replaces these with new dialog objects, and the callbacks dismiss
     * whichever one is current.
     */
    private PayPasswordSet payPasswordSet;
    private PayPasswordInput payPasswordInput;

    private TextView tvTitleName;
    private ImageButton imgBtnBack;

    /**
     * Chooses the initData branch: show the change rows at once, or ask the server first.
     */
    private PayPasswordType mPasswordType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_password);
        start();
    }

    @Override
    public void initIntent() {
        // Read under the enum's class name as key, so callers must put it under that same key.
        mPasswordType = (PayPasswordType) getIntent().getSerializableExtra(PayPasswordType.class.getName());
    }

    /**
     * 加载部件
     */
    @Override
    public void findViewById() {
        tvTitleName = findViewById(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);

        llPayPasswordAlter = findViewById(R.id.ll_pay_password_alter);

        /**忘记密码、修改密码**/
        uliForgetPas = findViewById(R.id.uli_forget_pas);
        uliAmendPas = findViewById(R.id.uli_amend_pas);
        uliPayPasswordSet = findViewById(R.id.uli_pay_password_set);
    }

    /**
     * 初始化监听器
     */
    @Override
    public void setListener() {
        super.setListener();
        imgBtnBack.setOnClickListener(this);

        uliForgetPas.setOnClickListener(this);
        uliAmendPas.setOnClickListener(this);
        uliPayPasswordSet.setOnClickListener(this);
    }

    /**
     * 设置头部title
     */
    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText(R.string.user_set_pay_password_name);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        uliForgetPas.setImageContentrResourceL(0);
        uliAmendPas.setImageContentrResourceL(0);
        uliPayPasswordSet.setImageContentrResourceL(0);

        // An empty bank card number takes precedence over the password type. Only the bind-card
        // dialog appears, and confirming it opens RechargeActivity with RechargeType.Balance.
        if (TextUtils.isEmpty(mAccountData.bankNum)) {

            DialogUtil.selectDialog(this,"你还未绑定银行卡喔\n" +
                            "充值、提现、投资需要绑定银行卡", 0, R.string.goto_bind,
                    new DialogUtil.OnClickYesListener() {
                        @Override
                        public void onClickYes() {

                            startActivityJ(RechargeActivity.class,RechargeType.class.getName(),
                                    RechargeType.Balance);

                        }
                    }, new DialogUtil.OnClickNoListener() {
                        @Override
                        public void onClickNo() {

                        }
                    });


        } else {
            // PayPasswordNotUnequivocal defers the decision to onSuccess, which handles the
            // SETTINGUP_ESTIMATEISPAYMENTCODE reply. Any other value changes nothing here.
            switch (mPasswordType) {
                case PasswordHaveSetPay:
                    /**已经设置过支付密码**/
                    llPayPasswordAlter.setVisibility(View.VISIBLE);
                    uliPayPasswordSet.setVisibility(View.GONE);
                    break;
                case PayPasswordNotUnequivocal:
                /**未明确是否设置过支付密码**/
                    PayRequest.getInstance().sendIsSetPayPasswordRequest(httpUtilNew);
                    showDataLoading(false);
                    break;

            }
        }
    }

    /**
     * Set to true when the first-time set dialog opens and to false when the change flow starts.
     */
    private boolean isSetPwd = true;
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.forget_pwd_tv:
            case R.id.uli_forget_pas:

                startActivityJ(PayPasswordIdCardVerifyActivity.class);

                break;
            case R.id.uli_amend_pas:

                // Changing begins with a lock-status check, not a dialog. The old-password prompt
                // opens only from onSuccess, and only when the account is not locked.
                PayRequest.getInstance().sendAccountLockRequest(httpUtilNew);
                showDataLoading(false);

                break;
            case R.id.uli_pay_password_set:
                isSetPwd = true;
                showPayDialog(0, null);
                break;

            case R.id.imgBtn_back:
                finish();
                break;
        }
    }


    @Override
    public void onPay(String pwd) {
        // The input dialog is closed before every branch, because each next step opens its own
        // dialog or waits for a reply.
        if (payPasswordInput.isShowing())
            payPasswordInput.dismissDialog();
        // Stage 1: the entry is kept as the old password and sent for verification. The input
        // dialog is reopened only by the verification reply.
        if (TextUtils.isEmpty(oldPwd)) {
            oldPwd = pwd;
            PayRequest.getInstance().sendOldPayPasswordVerificationRequest(oldPwd, httpUtilNew);
            showDataLoading(false);
            return;
        }


        if (TextUtils.isEmpty(firstNewPwd)) {
            firstNewPwd = pwd;// 第一次设置支付密码
            // Stage 2: if old and new are both "123456", firstNewPwd is cleared again, so the
            // entry after the warning counts as the first new password, not as a confirmation.
            if(oldPwd.equals(pwd)){//密码相同
                firstNewPwd = null;
                showTwoConfirmTitleDialog("温馨提示", "新密码与旧密码一致", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        showPayDialog(1, "请输入新的支付密码");
                    }
                });
                return;
            }

            showPayDialog(1, "请再次输入新的支付密码");
        } else {
            // Stage 3. On a mismatch, firstNewPwd stays set and the confirmation is asked for
            // again, so the next entry is compared against it.
            if (pwd.equals(firstNewPwd)) {// 校验支付密码
                // Sends the verified old password with the confirmed new one. Success is handled
                // in onSuccess under SETTINGUP_SETPAYMENTCODE, which closes the screen.
                PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew,
                        oldPwd, pwd);

                showDataLoading(false);
            } else {
                DialogUtil.promptDialog(this, 4, "两次输入密码不一致");
                showPayDialog(1, "请再次输入新的支付密码");
            }
        }
    }

    @Override
    public void onPaySet(String setPassword) {

        // A first-time set has no old password, so an empty string is sent in its place. It goes
        // to the same URL as a change, so onSuccess and onFailure handle both cases the same way.
        newSetPwd = setPassword;
        payPasswordSet.dismissDialog();

        PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew, "", setPassword);
        showDataLoading(false);

    }

    /**
     * eventFlag 0 opens the set dialog, whose result goes to onPaySet. eventFlag 1 opens the input
     * dialog with the given title, whose result goes to onPay. Other values do nothing. Each call
     * replaces the field with a new dialog object.
     */
    private void showPayDialog(int eventFlag, String title) {

        switch (eventFlag) {
            case 0:
                // A new dialog is built on every call, so a dialog from an earlier call is not
                // reused.
                payPasswordSet = new PayPasswordSet();
                payPasswordSet.showPaySetDialog(this, this);
                break;

            case 1:
                payPasswordInput = new PayPasswordInput();
                payPasswordInput.payPasswordInput(this, this);
                payPasswordInput.setTitle(title);
                break;
        }
    }

    @Override
    public void onSuccess(String url, BaseBean bs) {
        super.onSuccess(url, bs);
        // Replies are told apart only by URL, and each branch advances the flow that sent that
        // request.
        if (url.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {
            /**请求是否有支付密码回调**/
            Boolean isPayPassword = JSON.parseObject(bs.data).getBoolean("payPasswordisExist");
            if (isPayPassword) {
                llPayPasswordAlter.setVisibility(View.VISIBLE);
                uliPayPasswordSet.setVisibility(View.GONE);
            }

        } else if (url
                .equals(Constant.USERINFO_SENDVERIFYCODE)) {
            // Saves the countdown state for the set-password timer under mCurrentPhone, then opens
            // identity verification.
            TimeUtil.setCountdownTimerState(app, Constant.DOWN_TIMER_SET_PASSWORD, mCurrentPhone);

            startActivityJ(PayPasswordIdCardVerifyActivity.class);

        } else if (url
                .equals(Constant.SETTINGUP_SETPAYMENTCODE)) {

            DialogUtil.promptDialog(this, "设置支付密码成功");

            llPayPasswordAlter.setVisibility(View.VISIBLE);
            uliPayPasswordSet.setVisibility(View.GONE);
            // The row changes come just before finish, so the user does not see them after
            // success.
            finish();

        }
        else if (url.equals(Constant.SETTINGUP_VERIFICATIONUSEDPAYMENTCODE)) {
            // 校验旧支付密码成功，设置新的支付密码
            showPayDialog(1, "请输入新的支付密码");
        }
        else if (Constant.USER_ACCOUNT_LOCK_STATUS.equals(url)) {
            // A positive lock time shows the lock dialog. Zero or less resets both stage fields so
            // that onPay starts again from the old password.
            int locktime = PayRequest.getInstance().parseAccountLockData(bs);

            if (locktime > 0) {//被锁定了

                DialogUtil.getInstance().accountLockDialog(this, locktime);

            } else { //没有被锁定
                isSetPwd = false;
                firstNewPwd = null;
                oldPwd = null;
                showPayDialog(1, "请输入旧的支付密码");
            }
        }

    }

    @Override
    public void onFailure(final String url, BaseBean bs) {
        super.onFailure(url, bs);

        // If the existence check fails the screen cannot choose its rows, so confirming the prompt
        // closes it.
        if (url.equals(Constant.SETTINGUP_ESTIMATEISPAYMENTCODE)) {

            DialogUtil.promptDialog(this, 5, bs.msg, new DialogUtil.OnClickYesListener() {
                @Override
                public void onClickYes() {
                    finish();
                }
            });


        } else if (Constant.SETTINGUP_VERIFICATIONUSEDPAYMENTCODE.equals(url)) {
            // Cleared on every verification failure, so the next onPay entry is treated as the old
            // password again.
            oldPwd = null;

            final String errorStr = bs.msg;

            // -1231 offers retry or forgot-password, and -1230 (locked) offers leaving or
            // recovery. Any other code gets no dialog from this method.
            if (bs.code == -1231) {
                showTwoConfirmDialog(errorStr,  "重新输入", "忘记密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        payPasswordInput.clearPassword();

                        // The retry dialog has no title, and because oldPwd is null, its entry is
                        // verified again as the old password.
                        payPasswordInput = new PayPasswordInput();
                        payPasswordInput.payPasswordInput(PayPasswordSetActivity.this, PayPasswordSetActivity.this);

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
            } else if (bs.code == -1230) { //锁定
                showTwoConfirmDialog(errorStr, "好的", "找回密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Leaving closes the input dialog and the whole screen instead of
                        // returning to the keypad.
                        payPasswordInput.dismissDialog();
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
            }

        } else if (url.equals(Constant.SETTINGUP_SETPAYMENTCODE)) {
            // Confirming clears the new-password stage but keeps oldPwd, so in the change flow the
            // next onPay entry counts as the first new password.
            showOneConfirmDialog(bs.msg, "", 0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firstNewPwd = null;
                    confirmPwd = null;
                }
            });
        }
    }

}
