/*
 * Keeps a boolean "FirstInState" preference that reads true until setUnFirstInState writes false;
 * this class never sets it back to true.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

/**
 * 保存是否第一次登陆
 */
public class SaveFirstInState {

    public static boolean getFirstInState(Context context) {
        return SharedPreferencesUtil.getPrefBoolean(context, "FirstInState", true);
    }

    public static void setUnFirstInState(Context context){
        SharedPreferencesUtil.setPrefBoolean(context, "FirstInState", false);
    }
}
