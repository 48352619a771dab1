/*
 * Stores the gesture password string and a separate "gesStata" boolean in preferences. Saving a
 * password also switches on the flags kept by ToggleGesturePasswordState and
 * ToggleGestureTrackState.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;
import android.text.TextUtils;

public class SaveGesturePasswordUtil {

    /**
     * 保存手势密码
     *
     * @param context
     * @param gesturePassword
     */
    public static void setGesturePas(Context context, String gesturePassword) {
        // Null, empty or shorter-than-4 inputs are ignored silently, so the stored password and
        // both toggle flags stay unchanged. For example, "123" does nothing, while "1234" is
        // saved.
        if (!TextUtils.isEmpty(gesturePassword) && gesturePassword.length() >= 4) {
            ToggleGesturePasswordState.openGesturePassword(context);
            ToggleGestureTrackState.openGestureTrack(context);
            SharedPreferencesUtil.setPrefString(context, "gesturePas", gesturePassword);
        }
    }

    /**
     * 获取手势密码
     *
     * @param context
     * @return
     */
    public static String getGesturePas(Context context) {
        // Returns an empty string when no password has been saved.
        return SharedPreferencesUtil.getPrefString(context, "gesturePas", "");

    }


    public static boolean getGestureState(Context context) {
        // This flag is independent of "toggleGesturePassword" and defaults to false.
        return SharedPreferencesUtil.getPrefBoolean(context, "gesStata", false);
    }

    public static void openGestureState(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "gesStata", true);
    }

    public static void closeGestureState(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "gesStata", false);
    }

}
