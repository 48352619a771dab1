/*
 * Stores objects as Gson JSON in a private preferences file, keyed by the fully qualified class
 * name, so each class holds one saved object and a new put replaces it. getObject reads the same
 * key back and returns null when nothing is stored or parsing fails.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * 对象缓存：对象转成JSON，以类名为键存起来
 */
public class AppPreferences {
    private static final String PREFS_NAME = "xylc_objects";
    private SharedPreferences preferences;
    private Gson gson = new Gson();

    private AppPreferences(Context context) {
        // Uses the application context, so the instance holds no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static AppPreferences instance(Context context) {
        // 不缓存实例：Application可能被重新创建，始终用当前的应用Context
        return new AppPreferences(context);
    }

    /**
     * 以对象的类名为键保存
     */
    public void putObject(Object object) {
        if (object == null) {
            return;
        }
        // The key is the runtime class, so a subclass instance is stored under the subclass name
        // and is not found by getObject with the parent class.
        preferences.edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
    }

    /**
     * 读取该类保存的对象，没有时为null
     */
    public <T> T getObject(Class<T> cls) {
        String json = preferences.getString(cls.getName(), null);
        // An empty string is treated the same as a missing entry.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Removes a raw key; to remove a saved object, pass its class name.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
