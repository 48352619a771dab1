/*
 * Runs a three-step bank-card binding flow inside one activity: card-info entry, verification,
 * then setting a pay password in a dialog. Both fragments live in the same container and are
 * switched by hiding and showing them. The field index records the current step, and the progress
 * lines and icons are recoloured with it. The fragment callbacks onCardInfoInputDone and
 * onVerifyDone move the flow forward. The password is typed twice through the PayPasswordView
 * callbacks, compared in dataCheck, and then sent with PayRequest, whose result arrives in
 * onSuccess or onFailure.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.BaseBean;
import com.obvonix.xylc.base.CardInfoBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.fragments.bankcard.CardInfoFragment;
import com.obvonix.xylc.fragments.bankcard.VerifyCodeFragment;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.request.PayRequest;
import com.obvonix.xylc.widget.Toast;
import com.obvonix.xylc.widget.keyboard.PayDialog;
import com.obvonix.xylc.widget.keyboard.PayPasswordView;

/**
 * 绑卡（包含验证卡号银行，设置支付密码）
 */
public class BindBankCardActivity extends BaseActivity implements CardInfoFragment.OnFragmentInteractionListener,
        VerifyCodeFragment.OnFragmentInteractionListener,
        PayPasswordView.OnPayListener {
    /**
     * 为true时，设置支付密码成功后跳转到绑卡成功页面
     */
    public static final String JUMPTO_BIND_DONE = "jumpto_bind_done";

    /**
     * 绑卡渠道信息
     *
     */
    public static final String BIND_BANK_CHANNEL = "1";
    private VerifyCodeFragment verifyCodeFragment;
    private CardInfoFragment cardInfoFragment;
    private ImageView icon2, icon3;
    private View line11, line12;
    private View line21, line22;
    /**
     * Step marker: 0 while card info is shown, 1 while verification is shown, 2 once verification
     * is done.
     */
    private int index = 0;
    private PayDialog payDialog;
    /**
     * pwdStr holds the first password entry and confirmPwdStr the second. Both go back to null
     * after a mismatch, a failed request or a cancel, so the next entry counts as a first entry
     * again.
     */
    private String pwdStr;
    private String confirmPwdStr;
    /**
     * Once true it is never reset here, so from then on back always leaves the activity instead of
     * rewinding a step.
     */
    private boolean verifySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        line11 = findViewByIdJ(R.id.line_11);
        line12 = findViewByIdJ(R.id.line_12);
        line21 = findViewByIdJ(R.id.line_21);
        line22 = findViewByIdJ(R.id.line_22);
        icon2 = findViewByIdJ(R.id.icon_2);
        icon3 = findViewByIdJ(R.id.icon_3);
        TextView expTitle = findViewByIdJ(R.id.exp_title);
        // The bonus banner appears only when account data exists and the bonus amount is positive;
        // otherwise it is removed from the layout.
        if (mAccountData != null && mAccountData.bindTyjMoney > 0) {
            expTitle.setVisibility(View.VISIBLE);
            expTitle.setText("完成绑卡送" + MoneyFormatUtil.formatInt2(mAccountData.bindTyjMoney) + "体验金");
        } else {
            expTitle.setVisibility(View.GONE);
        }
        // 关闭体验金详情页面
        BaseAppManager.getAppManager().finishActivity(TyjDetailsActivity.class);
        // 绑卡后不再回到 体验充值页面
        BaseAppManager.getAppManager().finishActivity(ExperienceMoneyRollInActivity.class);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public void initData() {
        super.initData();


        verifyCodeFragment = VerifyCodeFragment.newInstance();
        cardInfoFragment = CardInfoFragment.newInstance();
        // 将充值金额传给卡信息页面
        Bundle data = new Bundle();
        // The extra may be absent; a null value is passed to the fragment unchanged.
        String rechargeMoneyForBindBankcard = getIntent().getStringExtra("recharge_money_for_bind_bankcard");
        data.putString("recharge_money_for_bind_bankcard", rechargeMoneyForBindBankcard);
        cardInfoFragment.setArguments(data);

        // Both fragments are added once, with the verification one hidden. Later step changes only
        // toggle visibility and never recreate the fragments.
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.add(R.id.content, cardInfoFragment);
        transition.add(R.id.content, verifyCodeFragment);
        transition.hide(verifyCodeFragment);
        transition.show(cardInfoFragment).commit();
        BaseAppManager.getAppManager().finishActivity(WelfareActivity.class);
    }

    @Override
    public void leftBtnClick() {
        backPressed();
    }

    @Override
    public void rightBtnClick() {
        startActivityJ(WebActivity.class, "title", "常见问题", "url", Constant.H5_BIND_BANKCARD);
    }

    /**
     * From step 0, or after verification has succeeded, back falls through to the normal close.
     * From step 1 it rewinds to step 0, greys the first progress segment again and shows the
     * card-info fragment.
     */
    private void backPressed() {
        if (index == 0 || verifySuccess) {
            super.leftBtnClick();
        } else {
            index = 0;
            line11.setBackgroundResource(R.drawable.bind_card_line_gray);
            line12.setBackgroundResource(R.drawable.bind_card_line_gray);
            icon2.setImageResource(R.drawable.ic_right_d);
            FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
            transition.hide(verifyCodeFragment);
            transition.show(cardInfoFragment).commit();
        }
    }

    @Override
    public void onVerifyDone() {
        // verifySuccess is set before the dialog opens, so pressing back during password setup
        // closes the activity rather than returning to verification.
        index = 2;
        verifySuccess = true;
        line21.setBackgroundResource(R.drawable.bind_card_line_yellow_left);
        line22.setBackgroundResource(R.drawable.bind_card_line_yellow_right);
        icon3.setImageResource(R.drawable.ic_right_h);
        // Both fragments are hidden, so the password dialog is the only input left on screen.
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.hide(cardInfoFragment);
        transition.hide(verifyCodeFragment).commit();
        receiverToUpdateData();
        showPayPasswordSet();
    }

    @Override
    public void onCardInfoInputDone(CardInfoBean cardInfoBean) {
        index = 1;
        line11.setBackgroundResource(R.drawable.bind_card_line_yellow_left);
        line12.setBackgroundResource(R.drawable.bind_card_line_yellow_right);
        icon2.setImageResource(R.drawable.ic_right_h);
        // The card data must reach the verification fragment before that fragment is shown.
        verifyCodeFragment.setCardInfoBean(cardInfoBean);
        FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
        transition.hide(cardInfoFragment);
        transition.show(verifyCodeFragment).commit();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.keyboard_dismiss) {
            cardInfoFragment.hideKeyboard();
            verifyCodeFragment.hideKeyboard();
        }
    }

    // 第一次设置支付密码
    private void showPayPasswordSet() {
        // The activity is passed both as the context and as the listener that receives the
        // dialog's callbacks.
        payDialog = new PayDialog(this, this);
        payDialog.setOutSideTouch(false);
        payDialog.show();
        payDialog.setTitle("请设置支付密码");
        payDialog.setContentText("请设置6位数字密码");
        payDialog.showOrHiddenCloseBtn(View.INVISIBLE);
    }

    private void dataCheck() {
        // Fails when the first entry is empty or the two entries differ. For example, 123456
        // followed by 123465 clears both fields and puts the dialog back to its first prompt, so
        // the next entry is treated as a new first entry.
        if (TextUtils.isEmpty(pwdStr) || !pwdStr.equals(confirmPwdStr)) {
            pwdStr = null;
            confirmPwdStr = null;
            Toast.makeText(this, "密码不一致，请重新输入", 0).show();
            payDialog.clearPassword();
            payDialog.setTitle("请设置支付密码");
            payDialog.setContentText("请设置6位数字密码");
        } else {
            // Only the entered password is sent, with an empty string as the first argument; the
            // reply comes back through onSuccess or onFailure.
            PayRequest.getInstance().sendSetPayPasswordRequest(httpUtilNew, "", pwdStr);
            showDataLoading(false);
        }
    }

    @Override
    public void onFailure(String url, BaseBean tag) {
        super.onFailure(url, tag);
        showShortToast(tag.msg);
        payDialog.clearPassword();
        pwdStr = null;
        confirmPwdStr = null;
    }

    @Override
    public void onSuccess(String url, BaseBean tag) {
        super.onSuccess(url, tag);
        Toast.makeText(this, "设置成功", 0).show();
        BaseAppManager.getAppManager().finishActivity(RechargeActivity.class);
        BaseAppManager.getAppManager().finishActivity(XybabyActivity.class);
        BaseAppManager.getAppManager().finishActivity(XybabyDetailActivity.class);
        setResult(RESULT_OK);
        finish();
        if (getIntent().getBooleanExtra(JUMPTO_BIND_DONE, false)) {
            startActivityJ(BindCardSucceedActivity.class);
        }
    }

    /*
     * 以下为PayPasswordView的回调
     */
    @Override
    public void onCancelPay() {
        pwdStr = null;
        confirmPwdStr = null;
        payDialog.dismiss();
        payDialog = null;
    }

    @Override
    public void onSurePay(String password) {
        if (TextUtils.isEmpty(pwdStr)) {
            pwdStr = password;
            payDialog.setContentText("请再输入一次");
            payDialog.clearPassword();
        } else {
            confirmPwdStr = password;
            dataCheck();
        }
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }
}
