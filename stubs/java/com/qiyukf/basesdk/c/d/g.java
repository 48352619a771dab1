/*
 * Stand-in for the qiyukf SDK's toast helper (not available here). The stand-in's Unicorn gives
 * it the app's context when the chat opens.
 */
package com.qiyukf.basesdk.c.d;

import android.content.Context;
import android.widget.Toast;

public class g {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void a(int res) {
        a(context.getString(res));
    }

    public static void a(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
