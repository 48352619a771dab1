/*
 * Wraps one platform Toast and turns a millisecond duration into one of the two system lengths.
 */
package com.obvonix.xylc.widget.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast封装：显示时长用毫秒给出（系统只有短2000ms、长3500ms两档）
 */
public class JToast {
    private Toast toast;

    private JToast(Context context, String text, int duration) {
        // 3500 ms or more gives LENGTH_LONG; anything shorter, e.g. 3000, gives LENGTH_SHORT.
        toast = Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static JToast create(Context context, String text, int durationMs) {
        return new JToast(context, text, durationMs);
    }

    public void show() {
        toast.show();
    }

    /**
     * 取消显示（页面销毁时调用）
     */
    public void remove() {
        toast.cancel();
    }
}
