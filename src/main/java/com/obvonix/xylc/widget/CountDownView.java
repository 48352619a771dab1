/*
 * A TextView that counts down a remaining time, diff in milliseconds, and shows it as days plus
 * HH:MM:SS, dropping the day part when it is zero and optionally the hour part. Message 1 on a
 * main-thread handler drives each tick: it takes 1000 ms off diff, redraws, and queues itself
 * again while diff stays positive. start removes any pending tick, redraws from diff and schedules
 * the next one, so repeated calls do not stack timers. Each redraw also passes the split fields to
 * an optional CountDownListener.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 倒计时View
 */

public class CountDownView extends TextView {
    /**
     * The full duration in ms from setTime, which reStart() goes back to.
     */
    private long time = 0;
    private long diff = 0; //剩余毫秒数
    private boolean showHours = true; //小时为0时是否仍显示小时
    private CountDownListener countDownListener;

    private long days;
    private long hours;
    private long minutes;
    private long seconds;


    /**
     * Bound to the main looper, so the text is set on the UI thread whatever thread queued the
     * tick.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CountDownView.this.setVisibility(VISIBLE);
                    // Redraws even on the last tick. For example, diff 1500 becomes 500, shows
                    // 00:00:00 and schedules nothing further.
                    diff = diff - 1000;
                    getShowTime();
                    if (diff > 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attribute 0 is a duration in seconds and attribute 1 is the showHours flag, which
        // defaults to true.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimeView);
        showHours = ta.getBoolean(1, true);
        diff = ta.getInteger(0, 0) * 1000;
        if (diff > 0) {
            onCreate();
        } else {
            setHText(0, 0, 0, 0);
        }
    }

    private void onCreate() {
        start();
    }

    private void start() {
        handler.removeMessages(1);
        getTime();
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }


    public void log() {

    }


    /**
     * Takes seconds. For example, setTime(90) stores 90000, shows 00:01:30 at once, then 00:01:29
     * one second later.
     */
    public void setTime(long time) {
        this.time = time * 1000;
        this.diff = this.time;
        start();
    }

    /**
     * Splits diff into days, hours, minutes and seconds by removing each larger unit in turn. For
     * example, 90061000 ms gives 1 day, then 3661000 ms gives 1 hour, then 61000 ms gives 1 minute
     * and 1 second, which shows as 1天01:01:01.
     */
    private void getTime() {
        try {
            days = diff / (1000 * 60 * 60 * 24);
            hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60))/ (1000 * 60);
            seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
                    * (1000 * 60 * 60) - minutes * (1000 * 60))/ 1000;
            setHText(days, hours, minutes, seconds);
        } catch (Exception e) {
        }

    }

    /**
     * Does the same split as getTime, without the try block. It is used on each tick.
     */
    private void getShowTime() {
        days = diff / (1000 * 60 * 60 * 24);
        hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60))
                / (1000 * 60);
        seconds = (diff - days * (1000 * 60 * 60 * 24) - hours
                * (1000 * 60 * 60) - minutes * (1000 * 60))
                / 1000;
        setHText(days, hours, minutes, seconds);
    }

    /**
     * Sets diff back to the last setTime duration and starts again.
     */
    public void reStart() {
        diff = time;
        start();
    }

    /**
     * Takes seconds. A value of zero or less keeps the current diff and simply restarts from it.
     */
    public void reStart(long diff) {
        if (diff > 0) {
            this.diff = diff * 1000;
            Log.d("TAG", "+=========================" + this.diff);
        }
        start();
    }

    /**
     * Hours, minutes and seconds are padded to two digits, and days are not padded. If showHours
     * is false and hours is 0, the result is MM:SS even when days is nonzero. For example, 2 days,
     * 0 hours, 5 minutes and 9 seconds shows as 05:09.
     */
    private void setHText(long days, long hours, long minutes, long seconds) {
        String h = hours + "";
        String m = minutes + "";
        String s = seconds + "";
        if (hours < 10) {
            h = "0" + hours;
        }
        if (minutes < 10) {
            m = "0" + minutes;
        }
        if (seconds < 10) {
            s = "0" + seconds;
        }
        String showTime = days + "天" + h + ":" + m + ":" + s;
        if (days == 0) {
            showTime = h + ":" + m + ":" + s;
        }
        if (!showHours && hours == 0) {
            showTime = m + ":" + s;
        }
        setText(showTime);
        if (countDownListener != null) {
            countDownListener.countDown(days, hours, minutes, seconds);
        }
    }

    /**
     * Ticking stops while the view is off screen and goes on from the remainder when it is back.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeMessages(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticking resumes only when time is left. A view that has finished stays at its last text.
        if (diff > 0) {
            start();
        }
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {

        void countDown(long days, long hours, long minutes, long seconds);

    }

}
