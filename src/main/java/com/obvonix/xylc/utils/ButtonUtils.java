/*
 * Debounces clicks with one static record of the last accepted click, shared by all buttons, so a
 * click on another button always passes and replaces the record.
 */
package com.obvonix.xylc.utils;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long DEFAULT_DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * 同一个按钮1秒内再次点击算连击
     */
    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DEFAULT_DIFF);
    }

    /**
     * 同一个按钮diff毫秒内再次点击算连击，返回true时应忽略这次点击
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // lastClickTime > 0 lets the very first click pass. A second click on the same id 400ms
        // later returns true and leaves the record unchanged, so the window counts from the
        // accepted click.
        if (lastButtonId == buttonId && lastClickTime > 0 && timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
