/*
 * Drives the app under Robolectric through several flows: the update dialog and its APK download,
 * saving an investment agreement to the gallery, opening push notifications, reporting the push
 * registration id, starting the keep-alive service and the home coin drop. Each test gets a fresh
 * Phone from the JUnit rule. Tests edit phone.backend.store or swap a route with phone.backend.on
 * before the app asks for that data. Helpers such as offerUpdate and openAgreement bring the app
 * to the screen under test, and assertions read Robolectric shadows of the application, the
 * notification manager and activities. The @After hook clears the downloader's static instance
 * between tests.
 */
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
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ListView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obvonix.xylc.activities.CouponsActivity;
import com.obvonix.xylc.activities.NativeWebActivity;
import com.obvonix.xylc.activities.TyjDetailsActivity;
import com.obvonix.xylc.activities.WebActivity;
import com.obvonix.xylc.activities.XybabyDetailActivity;
import com.obvonix.xylc.constants.Constant;
import com.obvonix.xylc.server.Backend;
import com.obvonix.xylc.server.Store;
import com.obvonix.xylc.service.DefendKilledService;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.widget.version.VersionDownloadUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Version update, agreement downloads, push notifications, the home coins and the keep-alive service. */
@RunWith(RobolectricTestRunner.class)
public class PushDownloadTest {

    /**
     * Every test gets its own Phone; the tests read and change its backend and store directly to
     * set up what the app will fetch.
     */
    @Rule
    public Phone phone = new Phone();

    /**
     * The shadow of this application records started activities, services, broadcasts and granted
     * permissions, which most assertions here read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The field name must match VersionDownloadUtil's static field exactly; if it does not,
     * ReflectionHelpers throws and every test in this class fails at teardown.
     */
    @After
    public void forgetDownloader() {
        // a singleton of the app holding the previous test's screen; the next test's app starts clean
        ReflectionHelpers.setStaticField(VersionDownloadUtil.class, "versionDownloadUtil", null);
    }

    @Test
    public void aForcedUpdateIsDownloadedWithItsProgressAndHandedToTheInstaller() {
        // Passing 1 offers a forced update, so the dialog must hide its dismiss button and ignore
        // back.
        offerUpdate(1);
        Dialog dialog = phone.dialog();
        assertEquals("修复若干问题", ((TextView) phone.view(R.id.tvm_context)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btm_noSend).getVisibility());
        // Back is pressed on the forced dialog, and the next line requires the dialog to still be
        // showing.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        phone.click(R.id.bt_yesSend);
        // The written APK must be exactly 64 * 1024 bytes, so a truncated or empty download fails
        // here.
        assertEquals(64 * 1024, new File(Constant.APK_PATH, "xylc_newversion.apk").length());
        // The download's notification has id 1000; once finished it must report progress 100 and
        // no longer carry FLAG_ONGOING_EVENT, so the user can swipe it away.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1000);
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(0, notification.flags & Notification.FLAG_ONGOING_EVENT);
        assertInstallerOpened();
    }

    @Test
    public void aFailedDownloadOffersARetry() {
        // Passing 0 offers an optional update; the backend is then stopped so the download request
        // fails.
        offerUpdate(0);
        Backend.stop();
        phone.click(R.id.bt_yesSend);
        assertEquals("下载失败，点击重试", ((TextView) phone.view(R.id.bt_yesSend)).getText().toString());
        // A failed download must start no installer and must leave no notification id 1000 behind.
        assertNull(shadowOf(app).getNextStartedActivity());
        // no notification stays behind saying it is downloading
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000));

        // A freshly started backend replaces the stopped one, so the same button's second tap can
        // finish the download.
        phone.backend = backendAgain();
        phone.click(R.id.bt_yesSend);
        assertInstallerOpened();
    }

    @Test
    public void aDeniedStoragePermissionBringsTheUpdateButtonBackAndOpensTheWebsite() {
        offerUpdate(0);
        // Storage is denied only after offerUpdate granted it, so the tap makes MainTabActivity
        // ask for permission.
        shadowOf(app).denyPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        phone.click(R.id.bt_yesSend);
        MainTabActivity tabs = phone.front(MainTabActivity.class);
        // Robolectric shows no system prompt, so the result is fed back by hand with request code
        // 1 and both permissions denied.
        tabs.onRequestPermissionsResult(1, shadowOf(tabs).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        phone.settle();
        assertEquals(View.VISIBLE, phone.view(R.id.bt_yesSend).getVisibility());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1000));
        // On denial the update button comes back, no download notification exists, and the app
        // opens R.string.website_url instead.
        assertEquals(app.getString(R.string.website_url), shadowOf(app).getNextStartedActivity().getDataString());
    }

    /** The stand-in offers a new version (forced or not); the app's first launch reaches the main tabs. */
    private void offerUpdate(int forced) {
        // The seeded version object is changed before launch, so the version check during the
        // start already sees an update.
        JSONObject version = phone.backend.store.seed.getJSONObject("version");
        version.put("isUpdate", true);
        version.put("forceUpdate", forced);
        version.put("updateContent", "修复若干问题");
        // Mounted storage plus granted permissions let the download run without any prompt.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the storage the app's paths (Constant, loaded in an earlier test of this JVM) point into
        ShadowEnvironment.setExternalStorageDirectory(new File(Constant.SAVE_FILE_PATH).getParentFile().toPath());
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        Accounts.throughGuide(phone);
        phone.front(MainTabActivity.class);
        // Activities started during the launch are dropped, so getNextStartedActivity later
        // returns only what the test's own taps caused, such as the installer.
        shadowOf(app).clearNextStartedActivities();
    }

    private void assertInstallerOpened() {
        // The installer intent must be ACTION_VIEW with the APK MIME type, and its data must be a
        // content URI under the app's fileProvider authority, not a file URI.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.obvonix.xylc.fileProvider/xylc_apk/xylc_newversion.apk",
                install.getData().toString());
    }

    @Test
    public void anInvestmentsAgreementIsSavedToTheGallery() {
        openAgreement();
        phone.click(R.id.right_tv);
        assertEquals("协议已保存至系统相册", phone.toast());
        // The image must land in the public DCIM directory at 1/7 and be exactly 109 bytes long,
        // so a partial file fails.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "1/7");
        assertEquals(109, saved.length());
        // The gallery shows the image only after a media scan, so every broadcast is checked for
        // ACTION_MEDIA_SCANNER_SCAN_FILE on the saved path; the |= keeps a match once one is
        // found.
        boolean scanned = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(broadcast.getAction())
                    && saved.getAbsolutePath().equals(broadcast.getData().getPath());
        }
        assertTrue(scanned);
    }

    @Test
    public void anAgreementThatCannotBeFetchedIsNotSaidToBeSaved() {
        openAgreement();
        // the agreement's file is not on the image server (yet)
        phone.backend.on("/user/invest/protocol/file", r -> "/agreement/7.png");
        phone.click(R.id.right_tv);
        // Only the failure toast may appear, not the saved-to-gallery one.
        assertEquals("协议下载失败，请稍后再试", phone.toast());
    }

    /** A logged-in user's investment 7 opened from my investments, its agreement on screen, storage allowed. */
    private void openAgreement() {
        Accounts.startLoggedIn(phone);
        // The investment is added to the logged-in user's store before the list opens, so the list
        // request returns it.
        JSONObject invest = new JSONObject();
        invest.put("investId", 7);
        invest.put("productName", "咸鱼定期30天-01期");
        invest.put("investRate", 7.0);
        invest.put("deadline", 30);
        invest.put("investMoney", 1000.0);
        invest.put("investDays", 30);
        invest.put("investTime", Store.now());
        invest.put("repayTime", Store.now());
        invest.put("productStatus", 1);
        phone.backend.store.users.get(Accounts.PHONE).investments.add(invest);
        phone.click(R.id.layout_xydingqi);
        ListView list = phone.view(R.id.pullable_listView);
        // getChildAt indexes laid-out views, not adapter positions; the row opened here is child 1
        // of the visible list.
        list.getChildAt(1).findViewById(R.id.layout_item_root).performClick();
        phone.settle();
        phone.click(R.id.layout_protocol);
        phone.front(WebActivity.class);
        // Storage is granted only once the agreement page is in front, so the save needs no
        // prompt.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
    }

    @Test
    public void anOpenedPushGoesToItsScreen() {
        // One logged-in app takes each push in turn. Action 1 opens its url, 4 selects the me tab,
        // 3 selects investments, 5 opens TyjDetailsActivity, 6 opens CouponsActivity, 7 opens
        // XybabyDetailActivity and 2 selects home.
        MainTabActivity main = Accounts.startLoggedIn(phone);
        String url = Backend.host() + "/html/app/activity/newer.html";
        openPush("{\"action\":1,\"url\":\"" + url + "\",\"title\":\"新手福利\"}");
        // The url handed to NativeWebActivity must come back with ?userCode=xy00000001 appended.
        assertEquals(url + "?userCode=xy00000001", phone.front(NativeWebActivity.class).getIntent().getStringExtra("url"));
        openPush("{\"action\":4}");
        phone.front(MainTabActivity.class);
        assertTrue(main.findViewById(R.id.me_tv).isSelected());
        openPush("{\"action\":3}");
        assertTrue(main.findViewById(R.id.investment_tv).isSelected());
        openPush("{\"action\":5}");
        phone.front(TyjDetailsActivity.class);
        openPush("{\"action\":6}");
        phone.front(CouponsActivity.class);
        openPush("{\"action\":7}");
        phone.front(XybabyDetailActivity.class);
        openPush("{\"action\":2}");
        phone.front(MainTabActivity.class);
        assertTrue(main.findViewById(R.id.home_tv).isSelected());
    }

    @Test
    public void aPushOpensItsScreenWhenTheAppIsNotRunningAndXybabyOnlyWhenLoggedIn() {
        // Nothing was launched or logged in here: action 6 must still start CouponsActivity, while
        // action 7 must start nothing.
        openPush("{\"action\":6}");
        assertEquals(CouponsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openPush("{\"action\":7}");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theRegistrationIdIsReportedWhenLoggedIn() {
        Accounts.startLoggedIn(phone);
        Bundle extras = new Bundle();
        // The id is delivered as a registration broadcast; after settling, the store's regId must
        // hold it, which proves the app sent it to the backend.
        extras.putString(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8b2c3d");
        JPushInterface.send(app, JPushInterface.ACTION_REGISTRATION_ID, extras);
        phone.settle();
        assertEquals("1a0018970a8b2c3d", phone.backend.store.users.get(Accounts.PHONE).regId);
    }

    @Test
    public void theMainTabsStartTheKeepAliveService() {
        Accounts.firstLaunch(phone);
        assertEquals(DefendKilledService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theCoinsDropWhenTheIncomeHasGrownSinceTheLastVisit() {
        // Every media source gets a 1000 ms duration and no preparation delay, so the coin sound
        // can be prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MainTabActivity main = Accounts.startLoggedIn(phone);
        phone.click(R.id.home_layout);
        // the phone's part the test host leaves out: the shown window gets the focus
        main.onWindowFocusChanged(true);
        FrameLayout top = phone.view(R.id.layout_topest);
        // The overlay's child count before the refresh is the baseline; the coins are counted as
        // views added to layout_topest.
        int views = top.getChildCount();
        // A 25.5 income record on the backend makes the next refresh see grown income.
        phone.backend.store.users.get(Accounts.PHONE).record("12", 25.5, "定期收益", true);

        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals(views + 3, top.getChildCount());
        // 3000 ms lets the drop play out before the total is read; it must then show 25.50 and be
        // stored locally as 25.5.
        phone.waitFor(3000);
        assertEquals("25.50", ((TextView) phone.view(R.id.total_income_tv)).getText().toString());
        assertEquals(25.5f, DataManageUtil.getTotalIncome(app), 0f);
        // A second refresh with no new income must add nothing, so the count stays at views + 3.
        phone.pull(R.id.pullTo_refreshLayout, true);
        assertEquals(views + 3, top.getChildCount());
    }

    /** The user taps a notification of the push service, carrying these extras. */
    private void openPush(String extra) {
        Bundle extras = new Bundle();
        extras.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "咸鱼理财");
        extras.putString(JPushInterface.EXTRA_EXTRA, extra);
        // The JSON in EXTRA_EXTRA picks the target by its action field; settling lets the
        // resulting navigation finish before the caller checks it.
        JPushInterface.send(app, JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
        phone.settle();
    }

    private static Backend backendAgain() {
        try {
            // Backend.start declares a checked exception; wrapping it lets the helper sit in an
            // assignment and still fail the test if the server cannot start.
            return Backend.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
