/*
 * Stores each countdown in the private "xylc_countdown" preferences as two entries, key_phone and
 * key_end, where key_end is an absolute end time in milliseconds. Starting a countdown first asks
 * getTimeRemaining, so a running one for the same key and phone is kept, while one for a different
 * phone is overwritten. getFullTime is a separate date formatter.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 验证码等倒计时：按key保存手机号和结束时间，退出页面再进来还能接着倒计时
 */
public class TimeUtil {
    private static final String PREFS_NAME = "xylc_countdown";
    /** 默认倒计时60秒 */
    private static final int DEFAULT_SECONDS = 60;

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 开始一个60秒的倒计时
     */
    public static void setCountdownTimerState(Context context, String key, String phone) {
        setCountdownTimerState(context, key, phone, DEFAULT_SECONDS);
    }

    /**
     * 开始倒计时；同一key、同一手机号的倒计时还没结束时保持原来的
     */
    public static void setCountdownTimerState(Context context, String key, String phone, int seconds) {
        // If 20 s remain for this phone, calling again keeps the old end time instead of
        // restarting at 60 s.
        if (getTimeRemaining(context, key, phone) > 0) {
            return;
        }
        // seconds * 1000L is computed as a long, so large second counts don't overflow int.
        getPrefs(context).edit()
                .putString(key + "_phone", phone)
                .putLong(key + "_end", System.currentTimeMillis() + seconds * 1000L)
                .apply();
    }

    /**
     * 剩余毫秒数；不是这个手机号的倒计时或已结束时为0
     */
    public static long getTimeRemaining(Context context, String key, String phone) {
        SharedPreferences sp = getPrefs(context);
        String savedPhone = sp.getString(key + "_phone", null);
        // A countdown saved for another phone counts as 0, so a new phone can start at once.
        if (savedPhone == null || !savedPhone.equals(phone)) {
            return 0;
        }
        long remaining = sp.getLong(key + "_end", 0) - System.currentTimeMillis();
        // A past or missing end time (default 0) gives 0 rather than a negative value.
        return remaining > 0 ? remaining : 0;
    }

    /**
     * 清除该key的倒计时
     */
    public static void cleanTimeRemaining(Context context, String key) {
        // Removing both entries makes getTimeRemaining return 0 for any phone under this key.
        getPrefs(context).edit().remove(key + "_phone").remove(key + "_end").apply();
    }

    /**
     * 毫秒数按格式输出，如"yyyy年MM月"
     */
    public static String getFullTime(long millis, String pattern) {
        // A new SimpleDateFormat per call means callers share no formatter state, and the device's
        // default time zone applies.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
