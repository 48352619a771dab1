/*
 * Keeps flags and the last total income in one private preferences file, and reads the cached
 * account object through AppPreferences, which uses a different file. Some getters take a context
 * while others use the global context from ContextUtil, so those work only once that context
 * exists. The flags default to true except the version check, which defaults to false.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvonix.xylc.base.AccountData;

/**
 * 本地数据：缓存的账户信息和各种显示开关
 */
public class DataManageUtil {
    private static final String PREFS_NAME = "xylc_data";
    private static final String KEY_NEW_ICON = "new_icon_visible";
    private static final String KEY_RISK_DIALOG = "risk_dialog_visible";
    private static final String KEY_VERSION_CHECK = "version_check";
    private static final String KEY_GUIDE_PAGE = "guide_page_visible";
    private static final String KEY_HOME_NEWER = "home_newer_visible";
    private static final String KEY_TOTAL_INCOME = "total_income";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 缓存的账户信息（BaseActivity.updateData保存），没有时为null
     */
    public static AccountData getAccountData(Context context) {
        // Read from the object file under AccountData's class name; null when absent or
        // unparsable.
        return AppPreferences.instance(context).getObject(AccountData.class);
    }

    /** 福利"新"标记是否显示，默认显示 */
    public static boolean getNewIconVisible() {
        return getPrefs(ContextUtil.getContext()).getBoolean(KEY_NEW_ICON, true);
    }

    public static void setNewIconVisible(boolean visible) {
        getPrefs(ContextUtil.getContext()).edit().putBoolean(KEY_NEW_ICON, visible).apply();
    }

    /** 风险评估提示是否还要显示，默认显示 */
    public static boolean getRiskDialogVisible() {
        return getPrefs(ContextUtil.getContext()).getBoolean(KEY_RISK_DIALOG, true);
    }

    public static void setRiskDialogVisible(boolean visible) {
        getPrefs(ContextUtil.getContext()).edit().putBoolean(KEY_RISK_DIALOG, visible).apply();
    }

    /** 本次启动是否还要检查版本更新 */
    public static boolean isVersionCheck(Context context) {
        return getPrefs(context).getBoolean(KEY_VERSION_CHECK, false);
    }

    public static void setVersionCheck(Context context, boolean check) {
        getPrefs(context).edit().putBoolean(KEY_VERSION_CHECK, check).apply();
    }

    /** 引导页是否显示，默认显示，看过一次后不再显示 */
    public static boolean isGuidePageVisible(Context context) {
        return getPrefs(context).getBoolean(KEY_GUIDE_PAGE, true);
    }

    public static void setGuidePageInVisible(Context context) {
        getPrefs(context).edit().putBoolean(KEY_GUIDE_PAGE, false).apply();
    }

    /** 首页新手弹窗是否显示，默认显示 */
    public static boolean isHomeNewerVisible(Context context) {
        return getPrefs(context).getBoolean(KEY_HOME_NEWER, true);
    }

    public static void setHomeNewerVisible(Context context, boolean visible) {
        getPrefs(context).edit().putBoolean(KEY_HOME_NEWER, visible).apply();
    }

    /** 保存这次的累计收益 */
    public static void setTotalIncome(Context context, double totalIncome) {
        // Stored as a float, so precision drops to about seven digits, e.g. 12345678.91 is saved
        // as 12345679.
        getPrefs(context).edit().putFloat(KEY_TOTAL_INCOME, (float) totalIncome).apply();
    }

    /** 上次保存的累计收益 */
    public static float getTotalIncome(Context context) {
        return getPrefs(context).getFloat(KEY_TOTAL_INCOME, 0f);
    }

    /**
     * 累计收益和上次保存的相比是否有变化（有变化时首页播放金币动画）
     */
    public static boolean getTotalIncome(Context context, double totalIncome) {
        // Both sides are compared as floats, matching how the value was saved, so a saved value
        // compares equal to itself; with nothing saved, 0 counts as unchanged.
        return getTotalIncome(context) != (float) totalIncome;
    }
}
