/*
 * A TextView used as a resend countdown: startCountDown disables it and shows the seconds left
 * followed by an apostrophe. When time runs out it re-enables itself, shows retry text and changes
 * colour. cancelCountDown stops a running timer.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obvonix.xylc.R;

public class CountDownTextView extends TextView {

    private CountDownTimer countDownTimer;
    public int smsCount = 0;// 验证码获取次数

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 开始倒计时
     */
    public void startCountDown(long time) {
        // smsCount is reset on each start, and nothing in this class increments it.
        smsCount = 0;
        // A 990 ms interval together with the +15 in onTick makes each tick show a whole second.
        // For time 60000, the first tick sees about 60000 and shows 60, and the next sees about
        // 59010 and shows 59.
        countDownTimer = new CountDownTimer(time, 990) {

            @Override
            public void onTick(long millisUntilFinished) {
                long last = (millisUntilFinished + 15) / 1000;
                setText(last + "'");
                setEnabled(false);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新获取");
                setTextColor(getResources().getColor(R.color.color_389bff));
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
