/*
 * Shows a progress screen for an investment made with a bank card. On creation it broadcasts an
 * account-data refresh. Either title-bar button closes the investment detail and coupon screens,
 * broadcasts a full refresh and finishes.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;

public class InvestWithBCardProgressActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_with_bcard_progress);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
    }

    @Override
    public void initData() {
        super.initData();
        // Reaches only receivers holding the app's receiver permission, and carries
        // ShowFragmentLocation 1.
        Intent mIntent = new Intent("Update.AccountData.XylcData");
        mIntent.putExtra("ShowFragmentLocation", 1);
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");

    }

    @Override
    public void leftBtnClick() {
        gotoActivity();
    }

    @Override
    public void rightBtnClick() {
        gotoActivity();
    }
    /**
     * Runs the same steps, in the same order, as gotoActivity in InvestSucceedActivity.
     */
    private void gotoActivity() {
        BaseAppManager.getAppManager().finishActivity(InvestmentDetailActivity.class);
        BaseAppManager.getAppManager().finishActivity(CouponsActivity.class);
        Intent mIntent = new Intent("Update.All");
        mIntent.putExtra("ShowFragmentLocation", 1);
        sendBroadcast(mIntent, "com.obvonix.xylc.receiver_permission");
        finish();
    }
}
