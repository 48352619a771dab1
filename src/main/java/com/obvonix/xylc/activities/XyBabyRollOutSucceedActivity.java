/*
 * Shows the confirmation screen after a transfer-out request is submitted, filling the request
 * line and the expected arrival line and loading two remote banners from intent extras. Which
 * banner is visible depends on whether notifications are enabled, and this is checked when
 * initData runs. The Done text button, the back image button and the system back key all set
 * RESULT_OK and finish, so the calling screen decides what happens next. Tapping the
 * non-notification banner instead asks BaseAppManager to finish three earlier screens and opens a
 * web page carrying the user's code.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.R;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.utils.SystemUtil;

/**
 * 安享投转出申请成功
 */
public class XyBabyRollOutSucceedActivity extends BaseActivity implements View.OnClickListener {

    private TextView applyDateTV;
    private TextView redeemDateTV;
    private TextView redeemSucceedDateTV;
    private TextView nextTV;
    private TextView tvTitleName;
    private ImageView lcsIV;
    private ImageButton imgBtnBack;
    private ImageView pushIV;
    private SystemUtil systemUtil = new SystemUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_baby_rollout_succeed);
        start();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        tvTitleName = findViewByIdJ(R.id.tv_title_name);
        imgBtnBack = findViewById(R.id.imgBtn_back);
        redeemDateTV = findViewByIdJ(R.id.redeem_date_tv);
        redeemSucceedDateTV = findViewByIdJ(R.id.redeem_success_tv);
        nextTV = findViewByIdJ(R.id.tv_next);
        // The title bar's text button is used as a Done button here, with this activity as its
        // listener, so its clicks reach onClick as tv_next.
        nextTV.setText("完成");
        nextTV.setOnClickListener(this);
        nextTV.setVisibility(View.VISIBLE);
        lcsIV = findViewByIdJ(R.id.lcs_iv);
        pushIV = findViewByIdJ(R.id.push_iv);

    }

    @Override
    public void setListener() {
        // Only the back button is wired here, because nextTV already got its listener in
        // findViewById.
        imgBtnBack.setOnClickListener(this);
    }

    @Override
    public void setTitle() {
        // This shows the back button in the title bar, and setListener routes its clicks to
        // onClick as imgBtn_back.
        imgBtnBack.setVisibility(View.VISIBLE);

    }

    @Override
    public void initData() {
        super.initData();
        if (getIntent() != null) {
            // Each label is followed by the raw extra string, and a missing extra shows as the
            // text "null".
            redeemDateTV.setText("申请转出已提交，请等待处理 " + getIntent().getStringExtra("redeem_date"));//申请转出时间
            redeemSucceedDateTV.setText("预计到账时间 " + getIntent().getStringExtra("succeed_date"));//赎回成功时间
            // newsPhoto goes to the notification banner and invitedPhoto to the other one,
            // following loadImgData's (push, lcs) parameter order.
            loadImgData(getIntent().getStringExtra("newsPhoto"), getIntent().getStringExtra("invitedPhoto"));
            initPushView();
        }
    }

    /**
     * Each banner gets its own options, so each view falls back to its own drawable while loading,
     * on failure or for an empty URI, and each URL is Constant.IMAGE_ADDRESS plus the name.
     */
    private void loadImgData(String push, String lcs) {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.adver_push).showImageOnFail(R.drawable.adver_push)
                .showStubImage(R.drawable.adver_push)
                .build();
        ImageLoader imageloader = ImageLoader.getInstance();
        imageloader.displayImage(Constant.IMAGE_ADDRESS + push, pushIV, options);

        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.img_licaishi_banner_n).showImageOnFail(R.drawable.img_licaishi_banner_n)
                .showStubImage(R.drawable.img_licaishi_banner_n)
                .build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(Constant.IMAGE_ADDRESS + lcs, lcsIV, options1);

    }

    /**
     * 未开启通知时显示推送引导图，否则显示理财师入口
     */
    private void initPushView() {
        // In this class it is called only from initData, so the choice reflects the notification
        // setting at that moment.
        if (!systemUtil.isNotificationEnabled(XyBabyRollOutSucceedActivity.this)) {
            pushIV.setVisibility(View.VISIBLE);
            lcsIV.setVisibility(View.GONE);
        } else {
            pushIV.setVisibility(View.GONE);
            lcsIV.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_next://完成

                // RESULT_OK is set before finish, so the activity that started this one receives
                // it in its result callback.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.push_iv:
                systemUtil.goToSetting(XyBabyRollOutSucceedActivity.this);
                break;
            case R.id.imgBtn_back:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.lcs_iv:
                //跳转至超级理财师
                BaseAppManager.getAppManager().finishActivity(XybabyActivity.class);
                BaseAppManager.getAppManager().finishActivity(XybabyDetailActivity.class);
                BaseAppManager.getAppManager().finishActivity(XyBabyRolloutActivity.class);
                // The URL is Constant.INVEST_LICAISHI plus "?userCode=" and mUid, so a uid of 42
                // gives ...?userCode=42, and sharing is turned off.
                startActivityJ(NativeWebActivity.class, "url", Constant.INVEST_LICAISHI + "?userCode=" + mUid, "title",
                        "超级理财师", "show_share", false);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // This has the same outcome as the Done and back buttons, RESULT_OK followed by finish,
        // and it has no flag-driven branch like the one in the transfer-in screen.
        setResult(RESULT_OK);
        finish();
    }
}
