/*
 * Stores the current phone number under "currentPhone" and a token under "user_token" as string
 * preferences. The setters and getToken use ContextUtil.getContext(), while getCurrentPhone uses
 * the Context passed in by the caller.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

import com.obvonix.xylc.utils.ContextUtil;

/**
 * 保存当前用户的手机号码
 */
public class SaveCurrentPhoneUtil {
    public static void setCurrentPhone(String currentPhone) {
        SharedPreferencesUtil.setPrefString(ContextUtil.getContext(), "currentPhone", currentPhone);
    }

    public static void setToken(String token) {
        SharedPreferencesUtil.setPrefString(ContextUtil.getContext(), "user_token", token);
    }

    public static String getToken() {
        // Yields an empty string when no token has been saved.
        return SharedPreferencesUtil.getPrefString(ContextUtil.getContext(), "user_token", "");
    }

    public static String getCurrentPhone(Context context) {
        return SharedPreferencesUtil.getPrefString(context, "currentPhone", "");
    }
}
