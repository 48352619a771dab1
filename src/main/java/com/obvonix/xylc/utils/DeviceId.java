/*
 * Returns a device identifier. The system ANDROID_ID is used when it is usable; otherwise a random
 * UUID is created once and kept in the private "device_id" preferences, so later calls return the
 * same value.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备唯一标识
 */
public class DeviceId {
    private static final String PREFS_NAME = "device_id";
    private static final String KEY_UUID = "udid";

    /**
     * 优先用ANDROID_ID；取不到时生成一个UUID保存起来，以后一直用它
     */
    public static String getUDID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // 9774d56d682e549c是部分机型共用的错误值
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The stored UUID lasts until the app's data is cleared, after which a new one is
        // generated.
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // apply writes to disk asynchronously but updates memory at once, so a second call in
            // the same process reads the same UUID.
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }
}
