/*
 * Shows the confirmation screen after a successful transfer in, filling two date lines and two
 * remote banner images from intent extras. Only one banner is visible at a time: the notification
 * banner while notifications are off, the other banner once they are on, and this choice is made
 * again on every resume. Tapping the notification banner calls SystemUtil.goToSetting, while
 * tapping the other banner asks BaseAppManager to finish three earlier screens and opens a web
 * page. Back and the left and right title buttons all end in gotoWhichActivity, which either
 * starts XybabyActivity again or returns RESULT_OK to the caller.
 */
package com.obvonix.xylc.activities;

import android.os.Bundle;
import android.view.View;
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
 *安享投转入详情
 */
public class XyBabyRollInSucceedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These four views are assigned in findViewById, and initData and initPushView dereference
     * them, so findViewById has to run before either of those.
     */
    private TextView applyDateTV;
    private TextView succeedDateTV;
    private ImageView lcsIV;
    private ImageView pushIV;
    private SystemUtil systemUtil = new SystemUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xy_baby_rollin_succeed);
        start();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The banner choice is made again each time the screen comes to the foreground, so a
        // notification setting changed while away from this screen swaps the two banners on
        // return.
        initPushView();
    }

    @Override
    public void findViewById() {
        super.findViewById();
        applyDateTV = findViewByIdJ(R.id.apply_date_tv);
        succeedDateTV = findViewByIdJ(R.id.success_date_tv);
        lcsIV = findViewByIdJ(R.id.lcs_iv);
        pushIV = findViewByIdJ(R.id.push_iv);
    }


    @Override
    public void initData() {
        super.initData();
        if (getIntent() !=null){
            // Each label is followed by the raw extra string, and a missing extra is concatenated
            // as the text "null".
            applyDateTV.setText("转入时间 " + getIntent().getStringExtra("apply_date"));
            succeedDateTV.setText("收益到账 " + getIntent().getStringExtra("income_date"));
            // newsPhoto goes to the notification banner and invitedPhoto to the other one,
            // following loadImgData's (push, lcs) parameter order.
            loadImgData(getIntent().getStringExtra("newsPhoto"), getIntent().getStringExtra("invitedPhoto"));
            initPushView();
        }
    }
    /**
     * Each image URL is Constant.IMAGE_ADDRESS followed by the given name, and each view has its
     * own drawable, shown while loading, on failure and for an empty URI.
     */
    private void loadImgData( String push,String lcs) {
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
    //未开启通知时显示推送引导图，否则显示理财师入口
    private void initPushView() {
        if (!systemUtil.isNotificationEnabled(XyBabyRollInSucceedActivity.this)) {
            pushIV.setVisibility(View.VISIBLE);
            lcsIV.setVisibility(View.GONE);
        } else {
            pushIV.setVisibility(View.GONE);
            lcsIV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftBtnClick() {
        gotoWhichActivity();
    }

    @Override
    public void rightBtnClick() {
        gotoWhichActivity();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id){
            case R.id.push_iv:
                systemUtil.goToSetting(XyBabyRollInSucceedActivity.this);
                break;
            case R.id.lcs_iv:
                // BaseAppManager is asked to finish three earlier screens of this flow before the
                // web page is started, and then this screen finishes as well.
                BaseAppManager.getAppManager().finishActivity(XybabyActivity.class);
                BaseAppManager.getAppManager().finishActivity(XybabyDetailActivity.class);
                BaseAppManager.getAppManager().finishActivity(XyBabyRollInActivity.class);
                // The URL is Constant.INVEST_LICAISHI plus "?userCode=" and mUid, so a uid of 42
                // gives ...?userCode=42, and sharing is switched off.
                startActivityJ(NativeWebActivity.class, "url", Constant.INVEST_LICAISHI + "?userCode=" + mUid, "title",
                        "超级理财师", "show_share", false);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        gotoWhichActivity();
    }

    //根据传过来的值判断是跳转到哪个页面
    private void gotoWhichActivity() {
        // The flag defaults to false when the extra is absent, so only callers that set it take
        // the first branch; any other caller just receives RESULT_OK.
        if(getIntent().getBooleanExtra("shengou_from_where", false)) {
            // XyBabyRollInActivity, TyjDetailsActivity and XybabyDetailActivity are finished
            // through BaseAppManager before XybabyActivity is started and this screen closes.
            BaseAppManager.getAppManager().finishActivity(XyBabyRollInActivity.class);
            BaseAppManager.getAppManager().finishActivity(TyjDetailsActivity.class);
            BaseAppManager.getAppManager().finishActivity(XybabyDetailActivity.class);
            startActivityJ(XybabyActivity.class);
            finish();
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }
}
