/*
 * Persists the gesture sound switch as the "toggleVoice" boolean.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

/**
 * 控制手势声音
 */
public class ToggleVoiceState {

    public static boolean getVoice(Context context) {

        // Defaults to false, so sound stays off until openVoice is called.
        return SharedPreferencesUtil.getPrefBoolean(context, "toggleVoice", false);
    }


    public static void openVoice(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleVoice", true);
    }

    public static void closeVoice(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleVoice", false);
    }

}
