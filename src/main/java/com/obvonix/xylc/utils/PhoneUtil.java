/*
 * Checks whether the SIM card is usable and launches either the system dialer or a viewer for a
 * link. isSimOk reads the SIM state from TelephonyManager. openSystemActivity builds an intent
 * from a SystemOpentype constant and the first extra string, then starts it. When the context is
 * an Activity, it also applies the app's enter animations.
 */
package com.obvonix.xylc.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.obvonix.xylc.R;

/**
 * 类的作用：SIM卡验证、系统功能唤起工具类
 */

public class PhoneUtil {

    public static boolean isSimOk(Context context){
        TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Starting at false means that only SIM_STATE_READY reports true; every other listed
        // state, and any state not listed, gives false.
        boolean isSimOk = false;
        int simState = mTelephonyManager.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                //未取到SIM卡
                isSimOk=false;
                break;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                //需要网络PIN码解锁
                isSimOk=false;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                //需要SIM PIN码解锁
                isSimOk=false;
                break;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                //需要SIM PUK码解锁
                isSimOk=false;
                break;
            case TelephonyManager.SIM_STATE_READY:
                //取到了SIM卡
                isSimOk=true;
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                //未知状态
                isSimOk=false;
                break;
        }
        return isSimOk;
    }

    public static void openSystemActivity(Context context,int type, String... content) {
        Intent intentT=null;
        switch (type){
            case SystemOpentype.tel:
                // Without the CALL_PHONE permission the method returns without opening anything.
                // With it, ACTION_DIAL opens the dialer with the number filled in rather than
                // placing the call.
                int callPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE);
                if (callPermission != PackageManager.PERMISSION_GRANTED) {
                    //没有拨号权限时不做处理
                    return;
                } else {
                    intentT = new Intent(Intent.ACTION_DIAL);
                    // Only the first extra string is used; with none, the intent carries no data
                    // and the dialer opens empty.
                    if(content!=null&&content.length>0){
                        String path=content[0];
                        intentT.setData(Uri.parse("tel:" + path));
                    }
                }
                break;
            case SystemOpentype.website:
                intentT = new Intent(Intent.ACTION_VIEW);
                // With no extra string, the VIEW intent has no URI to open.
                if(content!=null&&content.length>0){
                    String path=content[0];
                    intentT.setData(Uri.parse(path));
                }
                break;
        }
        // An unrecognised type leaves the intent null, so nothing is started.
        if(intentT!=null){
            context.startActivity(intentT);
            if(context instanceof Activity){
                ((Activity)context).overridePendingTransition(R.anim.anim_activity_in,R.anim.anim_activity_in_bg);
            }
        }
    }

    /**
     * 类的作用：系统功能调起类型
     */
    public class SystemOpentype{
        public static final int tel = 0x0;//系统拨号
        public static final int website = 0x1;//浏览网页
    }
}
