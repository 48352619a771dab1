/*
 * Tests the gesture lock by drawing patterns on the nine-point pad. setGesture logs in, switches
 * the gesture on and draws PATTERN twice, and relaunchToLock restarts the app up to the lock
 * screen. The tests cover unlocking, changing the pattern after the current one is asked for,
 * locking when the app returns from the background, and switching the gesture off. They also cover
 * refusing a short or mismatched second drawing, the five-try countdown that ends in a forced
 * logout, and the forgot link.
 */
package com.obvonix.xylc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonix.xylc.activities.GestureCoverActivity;
import com.obvonix.xylc.activities.GestureEditActivity;
import com.obvonix.xylc.activities.GesturePwdActivity;
import com.obvonix.xylc.activities.LoginActivityNew;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.sharedpreferences.ToggleGesturePasswordState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Gesture password: set, change, turn off, and the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {

    /**
     * Both patterns join five points, above the minimum of four. 0-1-2-5-8 runs along the top row
     * and down the right column; 3-6-7-8-5 runs from the middle left down, along the bottom row
     * and up to the middle right.
     */
    private static final String PATTERN = "01258";
    private static final String OTHER = "36785";

    @Rule
    public Phone phone = new Phone();

    /** Draws the pattern (one digit a point, 0-8 row by row) on the nine points in front. */
    private void draw(String code) {
        // The pad is the first child of the container and is taken to be square, since y also
        // scales by its width.
        View pad = ((ViewGroup) phone.view(R.id.gesture_container)).getChildAt(0);
        float side = pad.getWidth();
        // A zero width means the pad was not laid out yet, and every point would land at the
        // origin.
        assertTrue(side > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int k = 0; k < code.length(); k++) {
            int i = code.charAt(k) - '0';
            // Point i sits in column i % 3 and row i / 3, at the centre of its third of the side.
            // For i = 5, x is 5/6 and y is 3/6 of the side.
            x = (2 * (i % 3) + 1) * side / 6;
            y = (2 * (i / 3) + 1) * side / 6;
            // The first point is a down and the rest are moves 50 ms apart, all sharing one down
            // time.
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + k * 50,
                    k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up lands on the last point 500 ms after the down, ending the drawing.
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, x, y, 0));
        phone.settle();
    }

    private String tip() {
        return ((TextView) phone.view(R.id.text_tip)).getText().toString();
    }

    /** Logged in: me tab, gesture row, switch on, the pattern twice; ends on the gesture settings. */
    private void setGesture() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_gesture);
        phone.front(GesturePwdActivity.class);
        phone.click(R.id.toggle);
        phone.front(GestureEditActivity.class);
        draw(PATTERN);
        // The second drawing confirms the first.
        draw(PATTERN);
    }

    /** The next start, up to the lock screen. */
    private void relaunchToLock() {
        phone.relaunch();
        // Waits out the start-up before expecting the lock screen.
        phone.waitFor(5000);
        phone.front(GestureCoverActivity.class);
    }

    @Test
    public void setAGestureAndUnlockWithItAtTheNextStart() {
        setGesture();
        assertEquals("设置成功", phone.toast());
        phone.front(GesturePwdActivity.class);
        // The change-pattern row shows only once a gesture is set.
        assertEquals(View.VISIBLE, phone.view(R.id.layout_update_pwd).getVisibility());
        relaunchToLock();
        draw(PATTERN);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void changeTheGesture() {
        setGesture();
        phone.click(R.id.layout_update_pwd);
        // Changing the pattern asks for the current one first.
        phone.front(GestureCoverActivity.class);
        draw(PATTERN);
        phone.front(GestureEditActivity.class);
        draw(OTHER);
        draw(OTHER);
        assertEquals("修改成功", phone.toast());
        phone.front(GesturePwdActivity.class);
        relaunchToLock();
        draw(PATTERN);
        // One wrong drawing leaves four tries.
        assertTrue(tip().contains("4 次"));
        draw(OTHER);
        phone.front(MainTabActivity.class);
    }

    @Test
    public void theLockShowsWhenTheAppComesBackFromTheBackground() {
        setGesture();
        phone.home();
        phone.comeBack();
        phone.front(GestureCoverActivity.class);
        draw(PATTERN);
        // After unlocking, the app returns to the screen it left.
        phone.front(GesturePwdActivity.class);
    }

    @Test
    public void turnTheGestureOff() {
        setGesture();
        phone.click(R.id.toggle);
        // Switching off also asks for the current pattern.
        phone.front(GestureCoverActivity.class);
        draw(PATTERN);
        assertEquals("关闭成功", phone.toast());
        phone.front(MainTabActivity.class);
        phone.relaunch();
        phone.waitFor(5000);
        // With the gesture off, the next start goes straight to the main tabs.
        phone.front(MainTabActivity.class);
    }

    @Test
    public void aSecondDrawingThatDiffersIsNotSaved() {
        Accounts.startLoggedIn(phone);
        phone.click(R.id.me_layout);
        phone.click(R.id.layout_gesture);
        phone.click(R.id.toggle);
        // Three points are too few.
        draw("012");
        assertTrue(tip().contains("至少连接4个点"));
        draw(PATTERN);
        draw(OTHER);
        // A second drawing that differs is refused, and nothing is saved.
        assertTrue(tip().contains("不一致"));
        phone.front(GestureEditActivity.class);
        assertFalse(ToggleGesturePasswordState.getGesturePassword(phone.front()));
        // The first drawing is kept, so one matching drawing now completes the setting.
        draw(PATTERN);
        phone.front(GesturePwdActivity.class);
    }

    @Test
    public void wrongPatternsOnTheLockScreenCountDownThenLogOut() {
        setGesture();
        relaunchToLock();
        // The too-short drawing uses no try: the first wrong pattern below still leaves 4.
        draw("012");
        for (int i = 4; i >= 1; i--) {
            draw(OTHER);
            assertTrue(tip(), tip().contains(i + " 次"));
        }
        // The fifth wrong pattern ends the countdown with a dialog.
        draw(OTHER);
        assertEquals("手势密码已失效,请重新登录", ((TextView) phone.view(R.id.tvm_context)).getText().toString());
        phone.click(R.id.bt_yesSend);
        phone.front(LoginActivityNew.class);
        // Confirming logs the user out and switches the gesture off.
        assertFalse(SaveLoginState.getLoginState());
        assertFalse(ToggleGesturePasswordState.getGesturePassword(phone.front()));
    }

    @Test
    public void forgotGestureGoesToLogin() {
        setGesture();
        relaunchToLock();
        phone.click(R.id.tv_forget_gesture);
        phone.front(LoginActivityNew.class);
        assertFalse(SaveLoginState.getLoginState());
    }
}
