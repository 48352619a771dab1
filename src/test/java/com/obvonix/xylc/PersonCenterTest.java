/*
 * Robolectric tests of the personal centre, run through the Phone rule against the backend's
 * in-memory user record. Each test logs in, opens the centre from the me tab, and acts on one of
 * its rows. The tests cover the nickname, a preset or gallery avatar, and the notification row.
 * They then check three things: the backend's User fields, the account data cached by
 * DataManageUtil, and what the centre and the main tab display. openCentre returns the same User
 * object the backend updates, so a field read after a save shows the request's effect.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obvonix.xylc.activities.HeadAmendActivity;
import com.obvonix.xylc.activities.NickNameActivity;
import com.obvonix.xylc.activities.PersonCenterActivity;
import com.obvonix.xylc.activities.PhotoActivity;
import com.obvonix.xylc.server.User;
import com.obvonix.xylc.utils.DataManageUtil;
import com.obvonix.xylc.utils.ImageTools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Personal centre: nickname, avatar (preset or own photo), push switch. */
@RunWith(RobolectricTestRunner.class)
public class PersonCenterTest {

    @Rule
    public Phone phone = new Phone();

    /**
     * Used to read the locally cached account data and the bundled avatar assets that the
     * displayed bitmap is compared against.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Logged in, the me tab's user row opens the personal centre. */
    private User openCentre() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.logined_layout);
        phone.front(PersonCenterActivity.class);
        return phone.backend.store.users.get(Accounts.PHONE);
    }

    private Bitmap avatar() {
        // phone.view prefers a visible view in a showing dialog, then a visible one on the front
        // screen. So this reads whichever of the centre or the main tab is in front.
        return ((BitmapDrawable) ((ImageView) phone.view(R.id.touxiang_img)).getDrawable()).getBitmap();
    }

    @Test
    public void changeTheNickname() {
        User user = openCentre();
        // The row with id layout_gesture_pwd is the one that opens NickNameActivity.
        phone.click(R.id.layout_gesture_pwd);
        phone.front(NickNameActivity.class);
        phone.type(R.id.et_nick_name, "咸鱼小王");
        phone.click(R.id.btn_save);
        phone.front(PersonCenterActivity.class);
        assertEquals("咸鱼小王", user.nickName);
        assertEquals("咸鱼小王", phone.text(R.id.nick_name_tv));
        phone.back();
        phone.front(MainTabActivity.class);
        // The main tab shows the new name without a fresh login, once the centre closes and the
        // tab resumes.
        assertEquals("咸鱼小王", phone.text(R.id.nick_name_tv));
    }

    @Test
    public void anEmptyNicknameIsPromptedAndNotSent() {
        User user = openCentre();
        String before = user.nickName;
        phone.click(R.id.layout_gesture_pwd);
        // Two spaces must count as empty, so blank input is treated the same as no input.
        phone.type(R.id.et_nick_name, "  ");
        int served = phone.backend.served();
        phone.click(R.id.btn_save);
        assertEquals("请输入昵称", phone.text(R.id.tvm_context));
        // An unchanged served count shows that no request reached the backend.
        assertEquals(served, phone.backend.served());
        assertEquals(before, user.nickName);
        phone.front(NickNameActivity.class);
    }

    @Test
    public void pickAPresetAvatar() {
        User user = openCentre();
        // The row with id layout_update_nick_name opens HeadAmendActivity.
        phone.click(R.id.layout_update_nick_name);
        phone.front(HeadAmendActivity.class);
        phone.click(R.id.tv_tab_man);
        GridView grid = phone.view(R.id.gv_head);
        // Position 3 on the man tab is expected to store the value "12" and show the asset
        // head13.png, as the asserts below check.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        phone.click(R.id.tv_save);
        phone.front(PersonCenterActivity.class);
        assertEquals("12", user.headPortraitUrl);
        assertEquals("12", DataManageUtil.getAccountData(app).headPortraitUrl);
        // sameAs compares the two bitmaps pixel by pixel, so the centre must show exactly that
        // asset.
        assertTrue(avatar().sameAs(ImageTools.getImageFromAssetsFile(app, "head_portrait/head13.png")));
        phone.back();
        phone.front(MainTabActivity.class);
        assertTrue(avatar().sameAs(ImageTools.getImageFromAssetsFile(app, "head_portrait/head13.png")));
    }

    @Test
    public void anAccountWithAnEmptyAvatarValuePicksAPreset() {
        User user = Accounts.registered(phone);
        // Set on the backend record before launch, so the app reads this value when it logs in.
        user.headPortraitUrl = "";
        Accounts.launchAndLogIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.logined_layout);
        phone.click(R.id.layout_update_nick_name);
        phone.click(R.id.tv_tab_man);
        GridView grid = phone.view(R.id.gv_head);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        phone.click(R.id.tv_save);
        assertEquals("12", user.headPortraitUrl);
    }

    @Test
    public void setAnOwnPhotoFromTheGallery() throws Exception {
        User user = openCentre();
        phone.click(R.id.layout_update_nick_name);
        phone.click(R.id.btn_own_photo);
        Activity photo = phone.front(PhotoActivity.class);
        // Granted before the tap, so the picker can start without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        phone.click(R.id.btn_camera);
        // the gallery answers with a picture of 30x20 red pixels
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Phone.start skips implicit intents, so no gallery screen exists. The result is handed
        // straight to PhotoActivity. The intent is built with the same action, data and type the
        // app started, so Robolectric can pair the result with its request code.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        phone.settle();
        assertNotNull(((ImageView) phone.view(R.id.photo_imageview)).getDrawable());
        phone.back();
        // Gives the looper 500 ms, for the upload and its reply, before the centre comes back.
        phone.waitFor(500);
        phone.front(PersonCenterActivity.class);
        assertNotNull(user.portrait);
        // The backend assigns a path under /img/portrait/, and the app must cache that same value
        // locally.
        assertTrue(user.headPortraitUrl.startsWith("/img/portrait/"));
        assertEquals(user.headPortraitUrl, DataManageUtil.getAccountData(app).headPortraitUrl);
        Bitmap shown = avatar();
        assertEquals(30, shown.getWidth());
        assertEquals(20, shown.getHeight());
        // The centre pixel of the 30x20 picture sits at (15, 10). It must be close to pure red,
        // not an exact match.
        int pixel = shown.getPixel(15, 10);
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60);
    }

    @Test
    public void thePushRowFollowsTheSystemsNotificationSetting() {
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Turned off before the centre opens, so its first display reflects the off state and the
        // backend records "2".
        shadowOf(notifications).setNotificationsEnabled(false);
        User user = openCentre();
        assertEquals("去开启", phone.text(R.id.push_state_tv));
        assertEquals(View.VISIBLE, phone.view(R.id.push_arrow_iv).getVisibility());
        assertEquals("2", user.pushStatus);
        // turned on in the system's settings; back on the centre from another of its screens
        shadowOf(notifications).setNotificationsEnabled(true);
        // Opening the nickname screen and leaving by its back button resumes the centre, which
        // reads the setting again and reports "1".
        phone.click(R.id.layout_gesture_pwd);
        phone.click(R.id.imgBtn_back);
        phone.front(PersonCenterActivity.class);
        assertEquals("已开启", phone.text(R.id.push_state_tv));
        assertEquals("1", user.pushStatus);
    }
}
