/*
 * Handles broadcasts from the JPush SDK by dispatching on the intent action. A new registration id
 * goes to the server only while the user is logged in, and a lost connection triggers resumePush.
 * Custom messages, received notifications and rich push callbacks are only logged. When the user
 * opens a notification, the extra JSON supplies an integer action code that picks the screen to
 * open. Each screen starts with FLAG_ACTIVITY_NEW_TASK because the receiver's context is not an
 * activity, and activities tracked by the app manager are checked or finished so the chosen screen
 * is not stacked twice.
 */
package com.obvonix.xylc.jpushReceiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.CouponsActivity;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.TyjDetailsActivity;
import com.obvonix.xylc.activities.XybabyDetailActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.sharedpreferences.SaveCurrentUidUtil;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.ContextUtil;
import com.obvonix.xylc.utils.L;
import com.obvonix.xylc.utils.request.JPushRequest;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        //接收信息的包裹
        Bundle bundle = intent.getExtras();
        //接收的信息title
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {//注册极光
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            L.hintE("[MyReceiver] 接收Registration Id : " + regId);
            //将id 通过接口请求发送到服务器，
            if (SaveLoginState.getLoginState() && !TextUtils.isEmpty(regId)) {
                //如果没有登录，不请求获得推送ID
                JPushRequest.getInstance().sendPushRegistrationId(regId);
            }

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            L.hintE("[MyReceiver] 接收到推送下来的自定义消息: " +
                    bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            L.hintE("[MyReceiver] 接收到推送下来的通知" + title);
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            L.hintE("[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            L.hintE("[MyReceiver] 用户点击打开了通知");

            parseData(context, bundle);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {

            L.hintE("[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // A missing extra reads as false, so an intent without the flag also calls resumePush.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            if (!connected) {
                JPushInterface.resumePush(context);
            }
            L.hintE("[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            L.hintE("[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    /**
     * 解析数据，对应跳转
     *
     * @param context
     * @param bundle
     */
    private void parseData(Context context, Bundle bundle) {

        String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Without extra JSON nothing opens at all, not even the home tab.
        if (!TextUtils.isEmpty(data)) {
            JSONObject jsonObject = null;
            // Stays -1 when the JSON fails to parse or has no action key, which falls through to
            // the default case and opens the home tab; jsonObject may then be null, but only case
            // 1 reads it, and that case needs a successful parse.
            int action = -1;
            try {
                jsonObject = new JSONObject(data);
                if (jsonObject.has("action")) {
                    action = jsonObject.getInt("action");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Codes 3 and 4 open MainTabActivity at tab index 1 and 2, and the default uses index
            // 0; code 2 has no case of its own, so it also lands on the home tab.
            switch (action) {
                case 1:
                    gotoWebDetail(context, jsonObject);
                    break;
                case 3:
                    gotoMainTabActivity(context, 1);//定期
                    break;
                case 4:
                    gotoMainTabActivity(context, 2);//我们
                    break;
                case 5:
                    // Does nothing if this screen is already in front; otherwise any older
                    // instance in the stack is finished before a new one starts.
                    if (!(BaseAppManager.getAppManager().currentActivity() instanceof TyjDetailsActivity)) {
                        BaseAppManager.getAppManager().finishActivity(TyjDetailsActivity.class);
                        Intent intentTT = new Intent(context, TyjDetailsActivity.class);
                        intentTT.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentTT);
                    }
                    break;
                case 6:
                    //卡券
                    if (!(BaseAppManager.getAppManager().currentActivity() instanceof CouponsActivity)) {
                        BaseAppManager.getAppManager().finishActivity(CouponsActivity.class);
                        Intent intentC = new Intent(context, CouponsActivity.class);
                        intentC.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentC);
                    }
                    break;
                case 7:
                    // This target also needs a logged-in user; when logged out, the notification
                    // opens nothing.
                    if (SaveLoginState.getLoginState(ContextUtil.getContext()) && !(BaseAppManager.getAppManager().currentActivity() instanceof XybabyDetailActivity)) {
                        BaseAppManager.getAppManager().finishActivity(XybabyDetailActivity.class);
                        Intent intentX = new Intent(context, XybabyDetailActivity.class);
                        intentX.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentX);
                    }
                    break;
                default:
                    //首页
                    gotoMainTabActivity(context, 0);
                    break;
            }
        }
    }

    /**
     * 跳转到tab
     *
     * @param context
     */
    private void gotoMainTabActivity(Context context, int fragmentToBe) {
        Intent intent = new Intent(context, MainTabActivity.class);
        // The tab index travels as the change_to_fragment extra for MainTabActivity to read.
        intent.putExtra("change_to_fragment", fragmentToBe);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);
        Stack<Activity> tasks = BaseAppManager.getAppManager().getActivityInStack();
        L.hintE("1当前Activity数量=" + tasks.size());
        //除MainTabActivity外，其他Activity全部销毁
        BaseAppManager.getAppManager().finishAllActivityWithoutOne(MainTabActivity.class);
        tasks = BaseAppManager.getAppManager().getActivityInStack();
        L.hintE("2当前Activity数量=" + tasks.size());
    }

    /**
     * 前往H5的详情页面
     *
     * @param jsonObject
     */
    private void gotoWebDetail(Context context, JSONObject jsonObject) {
        try {
            // getString throws JSONException when url or title is missing; the exception is caught
            // below, so no screen opens in that case.
            String url = jsonObject.getString("url");
            if (!TextUtils.isEmpty(url)) {
                String uid = SaveCurrentUidUtil.getCurrentUid();
                // Appends the current uid as a query parameter, using & when the URL already has a
                // query: page?a=1 becomes page?a=1&userCode=42, and page becomes page?userCode=42.
                if (url.contains("?")) {
                    url = url + "&userCode=" + uid;
                } else {
                    url = url + "?userCode=" + uid;
                }
                Intent intent = new Intent(context, NativeWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", jsonObject.getString("title"));
                // CLEAR_TOP finishes any activities above an existing NativeWebActivity in its
                // task before delivering this intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                // The transition override needs an Activity, so it is skipped for any other
                // context.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.anim_activity_in, R.anim.anim_activity_in_bg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
