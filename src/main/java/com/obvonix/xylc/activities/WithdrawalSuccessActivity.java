/*
 * Shows the result of a submitted withdrawal from values passed in the launching Intent, then
 * closes itself together with the withdrawal form. The three amounts are read as double extras and
 * formatted with MoneyFormatUtil plus 元. The card line joins the bank name with a masked card
 * number. The back arrow, the 完成 button and the system back key all go through close, so none of
 * them can return the user to the form.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.utils.StringUtil;

/**
 * 提现申请成功：显示提现金额、手续费、到账金额、到账银行卡和持卡人。
 * 完成、返回都同时关闭提现页面。
 */
public class WithdrawalSuccessActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitleName;
    private ImageButton imgBtnBack;
    private TextView nextTV;
    private TextView withdrawMoneyTV;
    private TextView poundageTV;
    private TextView toAccountTV;
    private TextView bankTV;
    private TextView bankUserNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvTitleName = findViewByIdJ(R.id.tv_title_name);
        imgBtnBack = findViewByIdJ(R.id.imgBtn_back);
        nextTV = findViewByIdJ(R.id.tv_next);
        withdrawMoneyTV = findViewByIdJ(R.id.withdraw_money_tv);
        poundageTV = findViewByIdJ(R.id.with_poundage_tv);
        toAccountTV = findViewByIdJ(R.id.with_to_account_tv);
        bankTV = findViewByIdJ(R.id.bank_card_tv);
        bankUserNameTV = findViewByIdJ(R.id.bank_user_name_tv);
    }

    @Override
    public void setListener() {
        imgBtnBack.setOnClickListener(this);
        nextTV.setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        imgBtnBack.setVisibility(View.VISIBLE);
        tvTitleName.setText("提现申请成功");
        nextTV.setText("完成");
        nextTV.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData() {
        // A missing extra reads as 0, so the screen shows a formatted zero rather than failing;
        // the same default applies to the fee and received amount below.
        withdrawMoneyTV.setText(MoneyFormatUtil.format(getIntent().getDoubleExtra("withdrawMoney", 0)) + "元");
        poundageTV.setText(MoneyFormatUtil.format(getIntent().getDoubleExtra("withPoundage", 0)) + "元");
        toAccountTV.setText(MoneyFormatUtil.format(getIntent().getDoubleExtra("withToAccount", 0)) + "元");
        String bankName = getIntent().getStringExtra("bankName");
        String bankNum = getIntent().getStringExtra("bankNum");
        // A null bank name becomes an empty string, which leaves a leading space before the masked
        // number; bankNum is passed to StringUtil as it is, even when null.
        bankTV.setText((bankName == null ? "" : bankName) + " " + StringUtil.setBlurryBankNumber2(bankNum));
        bankUserNameTV.setText(getIntent().getStringExtra("bankUserName"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This case has no break, so the 完成 button falls through into the back-arrow case and
            // both close the screen.
            case R.id.tv_next:       //完成
            case R.id.imgBtn_back:
                close();
                break;
        }
    }

    /**
     * Overrides the default back behaviour so that pressing back also finishes the withdrawal form
     * instead of revealing it again.
     */
    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * 提现已提交，不再回到提现页面
     */
    private void close() {
        // Removes every WithdrawalActivity from the managed stack and finishes each one that is
        // not already finishing; this screen is finished afterwards, so the user returns to
        // whatever was below the form.
        BaseAppManager.getAppManager().finishActivity(WithdrawalActivity.class);
        finish();
    }
}
