/*
 * Counts a TextView up from zero to a number over 1.5 seconds. withNumber parses and stores the
 * target and an optional format, start runs an animator whose fraction scales that number on every
 * frame, and the end listener hears when the exact value is shown. start uses whatever withNumber
 * last stored, or 0 if it was never called.
 */
package com.obvonix.xylc.widget.risenumber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字从 0 滚动增长到目标值的 TextView
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

    public interface EndListener {
        /** 滚动结束 */
        void onEndFinish();
    }

    /** 滚动时长（毫秒） */
    private static final long DURATION = 1500;

    private double number;
    /**
     * Used when no format is passed; 1234.5 shows as "1234.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private EndListener endListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param number 目标数字，可带千分位逗号，如 "12,345.67"
     * @param format DecimalFormat 格式，如 "#,##0.00"；为空时用 "0.00"
     */
    @Override
    public RiseNumberTextView withNumber(String number, String format) {
        // All commas are stripped first, so "12,345.67" parses as 12345.67; an empty or null
        // string gives 0, and any other non-numeric text throws NumberFormatException.
        this.number = TextUtils.isEmpty(number) ? 0 : Double.parseDouble(number.replaceAll(",", ""));
        if (!TextUtils.isEmpty(format)) {
            // Without a format the previously set one stays in use.
            decimalFormat = new DecimalFormat(format);
        }
        return this;
    }

    @Override
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Each frame shows number times fraction, e.g. at fraction 0.5 a target of 1000
                // shows "500.00".
                setText(decimalFormat.format(number * fraction));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The last frame always shows the exact target.
                setText(decimalFormat.format(number));
                if (endListener != null) {
                    endListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    public void setOnEndListener(EndListener listener) {
        this.endListener = listener;
    }
}
