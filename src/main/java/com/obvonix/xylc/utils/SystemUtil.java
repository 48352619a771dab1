/*
 * Collects system and app facts for other screens. These are whether notifications are on, a jump
 * to the notification settings, whether the app's main process is in the foreground, the version
 * name, channel, brand and OS release, and the first non-loopback IPv4 address. The two
 * notification methods need an instance, the rest are static, and isAppOnForeground gets its
 * context from ContextUtil.
 */
package com.obvonix.xylc.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.obvonix.xylc.constants.Constant;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

/**
 * 系统、设备信息
 */
public class SystemUtil {

    /**
     * 通知栏权限是否打开
     */
    public boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * 打开本应用的通知设置页
     */
    public void goToSetting(Context context) {
        Intent intent;
        // Android 8.0 and later open the app's own notification page through EXTRA_APP_PACKAGE;
        // older versions open the general app details page from a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // Passing an Activity avoids the FLAG_ACTIVITY_NEW_TASK requirement that startActivity
        // places on other contexts.
        context.startActivity(intent);
    }

    /**
     * 应用是否在前台
     */
    public static boolean isAppOnForeground() {
        Context context = ContextUtil.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // getRunningAppProcesses can return null, which is reported as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process named after the package counts, and it must be at
            // IMPORTANCE_FOREGROUND, so a merely visible state returns false.
            if (packageName.equals(process.processName)
                    && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 版本名，如1.5.5
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName and any lookup failure both give "", so callers never get null.
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 渠道号
     */
    public static String getChannel() {
        return Constant.CHANNEL;
    }

    /**
     * 手机品牌
     */
    public static String getPhoneBrand(Context context) {
        return Build.BRAND;
    }

    /**
     * 系统版本，如8.1.0
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 本机IPv4地址，取不到时为""
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Interfaces are read in enumeration order, and the first non-loopback IPv4 address
            // found on any interface is returned.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Socket errors are logged and fall through to "".
            e.printStackTrace();
        }
        return "";
    }
}
