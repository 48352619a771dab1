/*
 * Shows the page confirming that a bank card was bound. It reveals a newcomer entry only when the
 * account's product has a non-empty bid code. The right button returns to the home tab. Tapping
 * the entry either opens the investment detail page for that bid code or calls
 * receiverToUpdateData, and both choices close this page.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.Investment;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.enums.InvestmentDetailsType;

/**
 * 绑卡成功页面
 */
public class BindCardSucceedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_card_succeed);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        if (mAccountData.product != null && !TextUtils.isEmpty(mAccountData.product.bidCode)) {
            findViewById(R.id.layout_newer).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void rightBtnClick() {
        super.rightBtnClick();
        startActivityJ(MainTabActivity.class, "change_to_fragment", MainTabActivity.HOME_PAGE_POSITION);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.layout_newer) {
            // When isForNewcomer is 0, a new Investment carrying only the bid code is passed to
            // the detail page. Any other value instead triggers receiverToUpdateData with an
            // update key and the value 1.
            if (mAccountData.product.isForNewcomer == 0) {
                Investment inv = new Investment();
                inv.bidCode = mAccountData.product.bidCode;
                startActivityJ(InvestmentDetailActivity.class, Investment.class.getName(), inv,
                        InvestmentDetailsType.class.getName(), InvestmentDetailsType.Investment);
            } else {
                receiverToUpdateData("update_xydingqi", new int[]{1});
            }
            finish();
        }
    }
}
