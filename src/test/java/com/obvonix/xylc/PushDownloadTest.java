package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.widget.version.VersionDownloadUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Version update, agreement downloads, push notifications, the home coins and the keep-alive service. */
@RunWith(RobolectricTestRunner.class)
public class PushDownloadTest {

    @Rule
    public Phone phone = new Phone();

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetDownloader() {
        // a singleton of the app holding the previous test's screen; the next test's app starts clean
        ReflectionHelpers.setStaticField(VersionDownloadUtil.class, "versionDownloadUtil", null);
    }

    @Test
    public void aForcedUpdateIsDownloadedWithItsProgressAndHandedToTheInstaller() {
        offerUpdate(1);
        Dialog dialog = phone.dialog();
        assertEquals("修复若干问题", ((TextView) phone.view(R.id.tvm_context)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btm_noSend).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        phone.click(R.id.bt_yesSend);
        assertEquals(64 * 1024, new File(Constant.APK_PATH, "xylc_newversion.apk").length());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertInstallerOpened();
    }

    @Test
    public void aFailedDownloadOffersARetry() {
        offerUpdate(0);
        Backend.stop();
        phone.click(R.id.bt_yesSend);
        assertEquals("下载失败，点击重试", ((TextView) phone.view(R.id.bt_yesSend)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        phone.backend = backendAgain();
        phone.click(R.id.bt_yesSend);
        assertInstallerOpened();
    }

    /** The stand-in offers a new version (forced or not); the app's first launch reaches the main tabs. */
    private void offerUpdate(int forced) {
        JSONObject version = phone.backend.store.seed.getJSONObject("version");
        version.put("isUpdate", true);
        version.put("forceUpdate", forced);
        version.put("updateContent", "修复若干问题");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        phone.launch();
        phone.waitFor(2000);
        ViewPager pages = phone.view(R.id.viewPager);
        pages.setCurrentItem(2);
        phone.settle();
        phone.click(R.id.nowgo_tv);
        phone.front(MainTabActivity.class);
        shadowOf(app).clearNextStartedActivities();
    }

    private void assertInstallerOpened() {
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.obvonix.xylc.fileProvider/xylc_apk/xylc_newversion.apk",
                install.getData().toString());
    }

    private static Backend backendAgain() {
        try {
            return Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
