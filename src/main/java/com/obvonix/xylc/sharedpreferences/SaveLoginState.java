/*
 * Tracks whether a user is logged in through a "LoginState" boolean that defaults to false. login
 * also clears the first-run flag, and unLogin removes the locally cached AccountData entry, which
 * is keyed by its class name.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.utils.AppPreferences;
import com.obvonix.xylc.utils.ContextUtil;

/**
 * 保存登制是否登陆
 */
public class SaveLoginState {
    public static void login(){
        // After the first login, SaveFirstInState reports false from then on.
        SaveFirstInState.setUnFirstInState(ContextUtil.getContext());
        SharedPreferencesUtil.setPrefBoolean(ContextUtil.getContext(), "LoginState", true);
    }

    public static void unLogin(){
        SharedPreferencesUtil.setPrefBoolean(ContextUtil.getContext(), "LoginState", false);
       //清除本地保存的用户信息
        AppPreferences.instance(ContextUtil.getContext()).remove(AccountData.class.getName());
    }

    public static boolean getLoginState(){
        return SharedPreferencesUtil.getPrefBoolean(ContextUtil.getContext(), "LoginState", false);
    }

    public static boolean getLoginState(Context context){
        return SharedPreferencesUtil.getPrefBoolean(context, "LoginState", false);
    }
}
