package com.obvonix.xylc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obvonix.xylc.activities.LaunchActivity;
import com.obvonix.xylc.basecommonly.BaseAppManager;
import com.obvonix.xylc.server.Backend;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The test host: plays the phone's part for the app under Robolectric. It starts the backend
 * stand-in, launches the launcher activity, starts each activity the app asks for (singleTask
 * MainTabActivity gets onNewIntent), delivers results, runs the main looper and waits for the
 * stand-in's replies. Use it as a JUnit rule.
 */
public class Phone extends ExternalResource {

    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent requestIntent;
        int requestCode = -1;
        Screen parent;
    }

    private final List<Screen> screens = new ArrayList<>();
    private Activity anyActivity;
    public Backend backend;

    @Override
    protected void before() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    @Override
    protected void after() {
        closeAll();
        // the process outlives this app instance: the next test's Application starts clean
        BaseAppManager.getAppManager().getActivityInStack().clear();
        ReflectionHelpers.setStaticField(com.obvonix.xylc.utils.ButtonUtils.class, "lastClickTime", 0L);
        ImageLoader.getInstance().destroy();
        ReflectionHelpers.setStaticField(org.xutils.x.Ext.class, "app", null);
    }

    private void closeAll() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        screens.clear();
    }

    /** Closes every screen, as swiping the app away does, and taps its icon again. */
    public Activity relaunch() {
        closeAll();
        return launch();
    }

    /** Taps the app's icon: the launcher activity, then everything it leads to. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), LaunchActivity.class.getName());
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(LaunchActivity.class, intent).setup();
        screens.add(screen);
        anyActivity = screen.controller.get();
        settle();
        return front();
    }

    /** The activity in front. */
    public Activity front() {
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> type) {
        Activity front = front();
        assertTrue("in front: " + (front == null ? null : front.getClass().getSimpleName()) + ", expected "
                + type.getSimpleName(), type.isInstance(front));
        return (T) front;
    }

    /** Lets time pass on the phone (the looper's clock), then settles. */
    public void waitFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            follow();
        }
        settle();
    }

    /**
     * Runs the main looper and follows started and finished activities until the app is quiet:
     * nothing left to run and no reply of the stand-in outstanding for a while.
     */
    public void settle() {
        long deadline = System.currentTimeMillis() + 20000;
        long quietSince = System.currentTimeMillis();
        int served = backend.served();
        while (System.currentTimeMillis() < deadline) {
            ShadowLooper.shadowMainLooper().idle();
            boolean changed = follow();
            if (changed || backend.served() != served || backend.busy() || requesting()) {
                served = backend.served();
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Whether the app's HTTP client (xutils) has a request queued or running. */
    private static boolean requesting() {
        java.util.concurrent.ThreadPoolExecutor pool = ((org.xutils.common.task.PriorityExecutor)
                ReflectionHelpers.getStaticField(org.xutils.http.HttpTask.class, "HTTP_EXECUTOR")).getThreadPoolExecutor();
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** Starts what the app asked to start, and closes what it finished. */
    private boolean follow() {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // Robolectric records every start, from any context, in one list
        while (anyActivity != null && (next = shadowOf(anyActivity).getNextStartedActivityForResult()) != null) {
            changed = true;
            start(next.intent, next.requestCode);
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (screen.controller.get().isFinishing()) {
                changed = true;
                close(screen);
            }
        }
        return changed;
    }

    private void start(Intent intent, int requestCode) {
        String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        if (target == null) {
            return; // an implicit intent (dialer, browser, settings): another app's part
        }
        Screen top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        if (target.equals(MainTabActivity.class.getName())) {
            for (int i = 0; i < screens.size(); i++) {
                if (screens.get(i).controller.get() instanceof MainTabActivity) {
                    // singleTask: what lies above it is closed, and it gets the intent
                    for (int j = screens.size() - 1; j > i; j--) {
                        screens.get(j).controller.get().finish();
                        close(screens.get(j));
                    }
                    Screen main = screens.get(i);
                    main.controller.newIntent(intent);
                    main.controller.resume();
                    return;
                }
            }
        }
        if (top != null && !top.controller.get().isFinishing()) {
            top.controller.pause();
        }
        Screen screen = new Screen();
        screen.requestIntent = intent;
        screen.requestCode = requestCode;
        screen.parent = top;
        try {
            screen.controller = Robolectric.buildActivity(
                    Class.forName(target).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        screens.add(screen);
    }

    private void close(Screen screen) {
        int index = screens.indexOf(screen);
        if (index < 0) {
            return;
        }
        screens.remove(index);
        Activity activity = screen.controller.get();
        Screen parent = screen.parent;
        if (parent != null && screens.contains(parent) && screen.requestCode >= 0) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(parent.controller.get()).receiveResult(screen.requestIntent, shadow.getResultCode(),
                    shadow.getResultIntent());
        }
        if (index == screens.size() && !screens.isEmpty()) {
            Activity below = front();
            if (!below.isFinishing()) {
                screens.get(screens.size() - 1).controller.resume();
            }
        }
        screen.controller.pause().stop().destroy();
    }

    /** The view with this id on the front screen, or in its latest dialog. */
    @SuppressWarnings("unchecked")
    public <T extends View> T view(int id) {
        View view = null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            view = shown(dialog.getWindow().getDecorView(), id);
        }
        if (view == null) {
            view = shown(front().getWindow().getDecorView(), id);
        }
        if (view == null) {
            view = front().findViewById(id);
        }
        assertNotNull("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), view);
        return (T) view;
    }

    /** The first view with this id that is on screen (tabs hide their twins). */
    private static View shown(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void click(int id) {
        View view = view(id);
        assertTrue("not clickable: " + view, view.isEnabled());
        view.performClick();
        settle();
    }

    /** Clears the field and types the text into it key by key. */
    public void type(int id, String text) {
        type((TextView) view(id), text);
    }

    public void type(TextView field, String text) {
        field.requestFocus();
        field.setText("");
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
        settle();
    }

    /** Drags the finger down (or up) across this view, as a pull to refresh (or to load more). */
    public void pull(int id, boolean down) {
        waitFor(1500); // the list's last refresh folds away first
        View view = view(id);
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = down ? view.getHeight() / 4f : view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            y += down ? 30 : -30;
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + i * 10, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + 300, android.view.MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The home key: the launcher's task comes on top, the app's process goes to the background and the screen in front stops. */
    public void home() {
        topTask(new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher"));
        screens.get(screens.size() - 1).controller.pause().stop();
        settle();
    }

    /** Back to the app from the background: its task on top again, the screen in front restarts. */
    public void comeBack() {
        topTask(front().getComponentName());
        screens.get(screens.size() - 1).controller.restart().resume();
        settle();
    }

    /** Turns the phone: the screen in front is made again from its saved state. */
    public void rotate() {
        screens.get(screens.size() - 1).controller.recreate();
        settle();
    }

    private static void topTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setTasks(Collections.singletonList(task));
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = RuntimeEnvironment.getApplication().getPackageName();
        process.importance = top.getPackageName().equals(process.processName)
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setProcesses(Collections.singletonList(process));
    }

    /** The text shown by this view. */
    public String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the digits on the pay password keyboard on top (a screen behind may show a later dialog of its own). */
    public void payPassword(String digits) {
        for (char c : digits.toCharArray()) {
            int id = RuntimeEnvironment.getApplication().getResources()
                    .getIdentifier("pay_key_" + c, "id", RuntimeEnvironment.getApplication().getPackageName());
            View key = null;
            List<Dialog> dialogs = ShadowDialog.getShownDialogs();
            for (int i = dialogs.size() - 1; key == null && i >= 0; i--) {
                key = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            }
            assertNotNull("no pay password keyboard", key);
            key.performClick();
        }
        waitFor(200);
    }

    public void back() {
        front().onBackPressed();
        settle();
    }

    /** The text of the latest toast. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
