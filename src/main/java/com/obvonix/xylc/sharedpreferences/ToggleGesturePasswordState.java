/*
 * Persists the on/off switch for the gesture password as the "toggleGesturePassword" boolean,
 * which reads false until opened. SaveGesturePasswordUtil.setGesturePas opens it whenever a valid
 * password is saved.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

public class ToggleGesturePasswordState {

    /**
     * 手势密码是否开启
     * @param context
     * @return
     */
    public static boolean getGesturePassword(Context context) {
        return SharedPreferencesUtil.getPrefBoolean(context, "toggleGesturePassword", false);
    }

    public static void openGesturePassword(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleGesturePassword", true);
    }

    public static void closeGesturePassword(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleGesturePassword", false);
    }

}
