/*
 * Reads and writes the current uid as a string preference under "currentUid". Each accessor has
 * one overload that takes a Context and one that uses ContextUtil.getContext().
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

import com.obvonix.xylc.utils.ContextUtil;

/*****************
 * 保存当前用户的uid工具类
 ******************/
public class SaveCurrentUidUtil {

    public static void setCurrentUid(Context context, String uid) {
        SharedPreferencesUtil.setPrefString(context, "currentUid", uid);
    }

    public static void setCurrentUid(String uid) {
        SharedPreferencesUtil.setPrefString(ContextUtil.getContext(), "currentUid", uid);
    }

    public static String getCurrentUid(Context context) {
        // Returns an empty string when no uid has been stored.
        return SharedPreferencesUtil.getPrefString(context, "currentUid", "");
    }

    public static String getCurrentUid() {
        return SharedPreferencesUtil.getPrefString(ContextUtil.getContext(), "currentUid", "");
    }
}
