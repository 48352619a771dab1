/*
 * Wraps the platform Toast.makeText, mapping duration 1 to LENGTH_LONG and any other value, not
 * only 0, to LENGTH_SHORT.
 */
package com.obvonix.xylc.widget;

import android.content.Context;

/**
 * Toast提示：duration 0短、1长
 */
public class Toast {

    public static android.widget.Toast makeText(Context context, String text, int duration) {
        return android.widget.Toast.makeText(context, text,
                duration == 1 ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
    }
}
