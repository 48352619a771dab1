/*
 * Stand-in for the Sensors Analytics SDK (not available here): only the anonymous id, a UUID
 * made on first use and kept in SharedPreferences, so it stays the same for this install.
 */
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SensorsDataAPI {

    private static final String PREFS = "sensorsdata_standin";
    private static final String KEY_ANONYMOUS_ID = "anonymous_id";

    private static SensorsDataAPI instance;

    private final Context context;

    private SensorsDataAPI(Context context) {
        this.context = context;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        if (instance == null) {
            instance = new SensorsDataAPI(context.getApplicationContext());
        }
        return instance;
    }

    public String getAnonymousId() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ANONYMOUS_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_ANONYMOUS_ID, id).commit();
        }
        return id;
    }
}
