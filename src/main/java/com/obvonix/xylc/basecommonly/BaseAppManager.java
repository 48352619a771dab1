/*
 * Keeps a process-wide stack of live activities in a static Stack behind a singleton that is
 * created when first needed. addActivity ignores null and duplicates. finishActivity(Activity)
 * only removes the entry, while the class-based and bulk methods remove each matching activity and
 * then call finish on those not already finishing. The loops that remove entries iterate over a
 * copy, so removing items does not disturb the iteration.
 */
package com.obvonix.xylc.basecommonly;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理：BaseActivity在onCreate时入栈，onDestroy时出栈
 */
public class BaseAppManager {
    private static BaseAppManager instance;
    /**
     * Static, so every caller shares the same stack.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    private BaseAppManager() {
    }

    public static BaseAppManager getAppManager() {
        if (instance == null) {
            instance = new BaseAppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈顶
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        if (!activityStack.contains(activity)) {
            activityStack.add(activity);
        }
    }

    /**
     * 当前Activity（栈顶），栈空时为null
     */
    public Activity currentActivity() {
        if (activityStack.isEmpty()) {
            return null;
        }
        // lastElement is the activity added most recently.
        return activityStack.lastElement();
    }

    /**
     * 栈顶上还没有finish的Activity，没有时为null
     */
    public Activity getTaskTop() {
        // Walks from the top down and skips activities that are finishing; for a stack [A, B, C]
        // where C is finishing, B is returned.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            Activity activity = activityStack.get(i);
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 只从栈中移除（onDestroy里调用），不再finish
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 结束指定类的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // The loop runs over a copy because entries are removed from the real stack while
        // iterating.
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 查找栈中指定类的Activity，没有时为null
     */
    public Activity findActivityByClass(Class<?> cls) {
        // Walks from the bottom, so when several instances exist the oldest one is returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 结束除栈顶外的所有Activity
     */
    public void finishAllActivityWithouLastOne() {
        if (activityStack.isEmpty()) {
            return;
        }
        // The top activity is kept by identity, so other instances of the same class are still
        // finished.
        Activity last = activityStack.lastElement();
        finishAll(last, null);
    }

    /**
     * 结束除指定类以外的所有Activity
     */
    public void finishAllActivityWithoutOne(Class<?> cls) {
        finishAll(null, cls);
    }

    public Stack<Activity> getActivityInStack() {
        return activityStack;
    }

    private void finishAll(Activity keep, Class<?> keepClass) {
        List<Activity> activities = new ArrayList<>(activityStack);
        for (Activity activity : activities) {
            // An activity is kept if it is the given instance or its class exactly equals
            // keepClass; subclasses do not match, because the comparison uses class equality.
            if (activity == keep || (keepClass != null && activity.getClass().equals(keepClass))) {
                continue;
            }
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
