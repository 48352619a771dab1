/*
 * Splash screen that waits two seconds, then routes to the ad, guide, main tab or login screen
 * based on saved preferences. initData posts gotoWhichActivity on a handler; that method opens the
 * advertisement screen when the saved AdvertisementBean says so, and otherwise calls goActivity.
 * At start it also logs the user out when a user id is saved without a token.
 */
package com.obvonix.xylc.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.base.AdvertisementBean;
import com.obvonix.xylc.basecommonly.BaseActivity;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveFirstInState;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.LoginOrExitUtils;

public class LaunchActivity extends BaseActivity {

    /**
     * Created with the activity on the main thread, so the delayed routing runs on the UI thread.
     * onDestroy cancels it through this same handler.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When an existing task is brought to the front, this launch closes at once, so the splash
        // and its routing don't repeat.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_launch);
            start();
        }
    }

    /**
     * These three hooks are overridden empty without calling super, so the base versions do
     * nothing for this screen.
     */
    @Override
    public void findViewById() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void setTitle() {

    }
    @Override
    public void initData() {
        // 设置只有启动新的activity的时候才会采集页面和统计时长
        MobclickAgent.openActivityDurationTrack(false);
        AnalyticsConfig.enableEncrypt(true);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoWhichActivity();
            }
        }, 2000);

        // 有用户ID但没有token时退出登录
        String token = SaveCurrentPhoneUtil.getToken();
        String uid = SaveCurrentUidUtil.getCurrentUid();
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(token)) {
            LoginOrExitUtils.exitSuccess();
        }
    }

    private void gotoWhichActivity() {
        AdvertisementBean advertisementBean = AppPreferences.instance(getApplicationContext()).getObject(AdvertisementBean.class);
        // Only the exact string 1 in isShow selects the ad screen. A missing bean or any other
        // value falls through to goActivity.
        if (advertisementBean != null && "1".equals(advertisementBean.isShow)) {
            startActivityJ(AdvertisementActivity.class);
            finish();
        } else {
            goActivity();
        }
    }
    @Override
    public void goActivity() {
        DataManageUtil.setVersionCheck(getApplicationContext(), true);
        //是否第一次开启应用
        if (SaveFirstInState.getFirstInState(app)) {
            // The guide branch returns early because it has already called finish. Every other
            // branch reaches the single finish below.
            if (DataManageUtil.isGuidePageVisible(getApplicationContext())) {
                startActivityJ(GuidePageActivity.class);
                finish();
                return;
            } else {
                startActivityJ(MainTabActivity.class);
            }
        } else {
            //是否登录
            if (SaveLoginState.getLoginState(app)) {
                startActivityJ(MainTabActivity.class);
            }else{
                startActivityJ(LoginActivityNew.class);
            }
        }
        finish();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Leaving during the splash screen cancels the pending move to the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
