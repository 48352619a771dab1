/*
 * Reads and writes the current login id as a string preference under the key "loginId". Each
 * accessor has one overload that takes an explicit Context and one that falls back to
 * ContextUtil.getContext().
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

import com.obvonix.xylc.utils.ContextUtil;

/*****************
 * 保存当前用户登录id工具类
 ******************/
public class SaveCurrentLoginIdUtil {

    public static void setLoginId(Context context, String loginId) {
        SharedPreferencesUtil.setPrefString(context, "loginId", loginId);
    }

    public static void setLoginId(String loginId) {
        SharedPreferencesUtil.setPrefString(ContextUtil.getContext(), "loginId", loginId);
    }

    public static String getLoginId(Context context) {
        // Returns an empty string, not null, when no login id has been stored yet.
        return SharedPreferencesUtil.getPrefString(context, "loginId", "");
    }

    public static String getLoginId() {
        return SharedPreferencesUtil.getPrefString(ContextUtil.getContext(), "loginId", "");
    }
}
