/*
 * Persists whether the gesture track is shown, as the "toggleGestureTrack" boolean.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;

/**
 * 控制手势轨迹
 */

public class ToggleGestureTrackState {

    public static boolean getGestureTrack(Context context) {

        // Defaults to true, so the track shows before any setting has been written.
        return SharedPreferencesUtil.getPrefBoolean(context, "toggleGestureTrack", true);

    }


    public static void openGestureTrack(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleGestureTrack", true);
    }

    public static void closeGestureTrack(Context context) {
        SharedPreferencesUtil.setPrefBoolean(context, "toggleGestureTrack", false);
    }

}
