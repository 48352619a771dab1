/*
 * Stand-in for the umeng analytics SDK (not available here): the stand-in sends nothing, so
 * there is nothing to encrypt; the setting is only logged.
 */
package com.umeng.analytics;

import android.util.Log;

public class AnalyticsConfig {

    public static void enableEncrypt(boolean enable) {
        Log.d("AnalyticsConfig", "enableEncrypt " + enable);
    }
}
