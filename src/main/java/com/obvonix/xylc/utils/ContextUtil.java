/*
 * Gives static access to the application context held by xUtils and uses it to open this app's
 * system settings page.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.xutils.x;

/**
 * 全局应用Context
 */
public class ContextUtil {

    /**
     * 应用Context，XylcApplication.onCreate里x.Ext.init之后可用
     */
    public static Context getContext() {
        return x.app();
    }

    /**
     * 打开本应用的系统设置详情页
     */
    public static void gotoAppDetailSetting() {
        Context context = getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
