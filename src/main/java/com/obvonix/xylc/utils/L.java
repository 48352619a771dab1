/*
 * Writes log messages under the fixed tag "xylc" at error, info or debug level.
 */
package com.obvonix.xylc.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class L {
    private static final String TAG = "xylc";

    public static void hintE(String msg) {
        // String.valueOf turns a null message into the text "null" before logging.
        Log.e(TAG, String.valueOf(msg));
    }

    public static void hintI(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void hintD(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
