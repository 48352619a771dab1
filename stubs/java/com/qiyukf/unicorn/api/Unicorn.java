/*
 * Stand-in for the qiyukf customer-service SDK (not available here): holds the current user and
 * opens the stand-in's own chat screen (ServiceChatActivity) on the user's session
 * (com.qiyukf.unicorn.d_2). logout() forgets both.
 */
package com.qiyukf.unicorn.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qiyukf.basesdk.c.d.g;
import com.qiyukf.unicorn.d_2;

public class Unicorn {

    static YSFUserInfo userInfo;

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        g.init(context.getApplicationContext());
        Intent intent = new Intent(context, ServiceChatActivity.class);
        intent.putExtra(ServiceChatActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void logout() {
        userInfo = null;
        d_2.g().clear();
    }
}
