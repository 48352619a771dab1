/*
 * Shows a short toast with the given text.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {

    public static void showToastShort(Context context, String msg) {
        // Toasts need a thread with a Looper, normally the main thread.
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
