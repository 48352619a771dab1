/*
 * Stand-in for the JPush client SDK (not available here): the action and extra names the app's
 * receiver reads (values of the stand-in's own), the lifecycle calls (they only log), and
 * send(), which delivers a push to the app as the SDK would: a broadcast with the action,
 * category = the app's package and the extras, sent with the app's JPUSH_MESSAGE permission.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class JPushInterface {

    private static final String TAG = "JPushInterface";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getSimpleName());
    }

    public static void resumePush(Context context) {
        Log.d(TAG, "resumePush");
    }

    /**
     * 以 SDK 的方式把一条推送广播给本应用的接收者
     *
     * @param action ACTION_* 之一
     * @param extras EXTRA_* 键值，可为 null（仍会带一个空 Bundle）
     */
    public static void send(Context context, String action, Bundle extras) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(action);
        intent.addCategory(pkg);
        intent.setPackage(pkg);
        intent.putExtras(extras != null ? extras : new Bundle());
        context.sendBroadcast(intent, pkg + ".permission.JPUSH_MESSAGE");
    }
}
