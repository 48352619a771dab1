/*
 * Static getters and setters over one private preferences file, opened from the given context on
 * each call.
 */
package com.obvonix.xylc.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，所有Save*、Toggle*共用一个文件
 */
public class SharedPreferencesUtil {
    private static final String PREFS_NAME = "xylc_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key is missing; a key stored with another type throws
     * ClassCastException.
     */
    public static String getPrefString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    public static void setPrefBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}
