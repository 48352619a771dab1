/*
 * Handles the session around login and logout through the shared-preference helpers. Login sets
 * the login flag, user code, token and phone, then opens MainTabActivity. Logout clears the flag,
 * token and user code, opens LoginActivityNew and finishes every activity held by BaseAppManager.
 */
package com.obvonix.xylc.utils;

import android.app.Activity;
import android.content.Intent;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.sharedpreferences.SaveCurrentPhoneUtil;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;

import java.util.ArrayList;

/**
 * 登录成功、退出登录的统一处理
 */
public class LoginOrExitUtils {

    /**
     * 保存登录状态：登录标记、用户编号、token、手机号
     */
    public static void saveLoginState(Activity activity, String userCode, String token, String phone) {
        SaveLoginState.login();
        SaveCurrentUidUtil.setCurrentUid(userCode);
        SaveCurrentPhoneUtil.setToken(token);
        SaveCurrentPhoneUtil.setCurrentPhone(phone);
    }

    /**
     * 保存登录状态后进入首页，调用方自己finish
     */
    public static void loginSuccess(Activity activity, String userCode, String token, String phone) {
        // The session values are written before the main page is launched.
        saveLoginState(activity, userCode, token, phone);
        Intent intent = new Intent(activity, MainTabActivity.class);
        activity.startActivity(intent);
        // overridePendingTransition must follow startActivity directly to apply to this launch.
        activity.overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
    }

    /**
     * 退出登录：清除登录标记、账户缓存、token和用户编号（手机号保留，登录页回显）
     */
    public static void exitSuccess() {
        SaveLoginState.unLogin();
        // The token and user code are set to empty strings, and the stored phone is left
        // unchanged.
        SaveCurrentPhoneUtil.setToken("");
        SaveCurrentUidUtil.setCurrentUid("");
    }

    /**
     * 退出登录后打开登录页，并关闭其他所有页面
     */
    public static void exitSuccessTologin(Activity activity) {
        exitSuccess();
        Intent intent = new Intent(activity, LoginActivityNew.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
        // Iterating over a copy keeps the loop valid if finishing an activity changes
        // BaseAppManager's list.
        for (Activity a : new ArrayList<>(BaseAppManager.getAppManager().getActivityInStack())) {
            // Activities that are already finishing are skipped.
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }
}
