/*
 * Stand-in for the qiyukf customer-service SDK (not available here): holds the current user and
 * the session's messages in memory, and opens the stand-in's own chat screen
 * (ServiceChatActivity). logout() forgets both.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    static YSFUserInfo userInfo;

    /** 当前会话的消息 */
    static final List<String> messages = new ArrayList<>();

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void logout() {
        userInfo = null;
        messages.clear();
    }
}
