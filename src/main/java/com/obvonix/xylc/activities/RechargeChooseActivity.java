/*
 * Lets the user pick a recharge path: online opens RechargeActivity with RechargeType.Balance,
 * offline opens RechargeUnlineActivity, and the hotline text starts a call. The call path runs a
 * confirm dialog, then a CALL_PHONE permission request, then the system dialer. Permission results
 * reach the pending callback through onRequestPermissionsResult.
 */
package com.obvonix.xylc.activities;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.enums.RechargeType;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.utils.PhoneUtil;
import com.obvonix.xylc.widget.grant.PermissionsManager;
import com.obvonix.xylc.widget.grant.PermissionsResultAction;

/**
 * 充值方式选择
 */

public class RechargeChooseActivity extends BaseActivity implements View.OnClickListener {
    private Button mOnline;
    private Button mUnline;
    private TextView mTel;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the results to PermissionsManager so that hotlineCall's onGranted or onDenied
        // runs.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_choose);
        start();
    }

    @Override
    public void initIntent() {
        super.initIntent();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        mOnline = findViewById(R.id.online);
        mUnline = findViewById(R.id.unline);
        mTel = findViewById(R.id.hotline_tv);
    }

    @Override
    public void setListener() {
        // All three views share this activity as their listener, and onClick tells them apart by
        // id.
        super.setListener();
        mOnline.setOnClickListener(this);
        mUnline.setOnClickListener(this);
        mTel.setOnClickListener(this);

    }

    @Override
    public void setTitle() {
        super.setTitle();
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void onClick(View v) {
        // Base handling runs first, then this screen's own ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.online:
                // The key is RechargeType's class name, the same key RechargeActivity.initIntent
                // reads.
                startActivityJ(RechargeActivity.class, RechargeType.class.getName(), RechargeType.Balance);
                break;
            case R.id.unline:
                startActivityJ(RechargeUnlineActivity.class);
                break;
            case R.id.hotline_tv:
                officialPhoneCall();
                break;
        }
    }

    private void officialPhoneCall() {
        // Asks for confirmation, showing the hotline number, before dialing.
        showConfirmDialog(getResources().getString(R.string.offical_phone), "取消", "呼叫", false, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the permission request starts.
                confirmDialog.dismiss();
                //拨打热线电话
                hotlineCall();
            }
        });
    }

    private void hotlineCall() {
        // Without the CALL_PHONE grant, a prompt asks the user to allow calls; the dialer opens
        // only when the permission is granted.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.CALL_PHONE},
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        PhoneUtil.openSystemActivity(RechargeChooseActivity.this, 0, getResources().getString(R.string.offical_phone));
                    }

                    @Override
                    public void onDenied(String permission) {
                        DialogUtil.promptDialog(RechargeChooseActivity.this, 4, "请先设置允许拨打电话的权限");
                    }
                });

    }
}
