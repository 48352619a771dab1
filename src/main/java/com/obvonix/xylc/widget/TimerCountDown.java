/*
 * Drives a resend-code countdown on an optional TextView. The start time is first recorded through
 * TimeUtil under a key and phone, and the timer then runs for whatever TimeUtil reports as
 * remaining.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.TimeUtil;

public class TimerCountDown {
    private CountDownTimer countDownTimer;
    public TextView targetTV;

    /**
     * Records state before building the timer, so the duration comes from TimeUtil and not from
     * seconds directly.
     */
    public void startCountDown(final Context mContext, String key, String phone, int seconds) {
        TimeUtil.setCountdownTimerState(mContext, key, phone, seconds);
        countDownTimer = new CountDownTimer(TimeUtil.getTimeRemaining(mContext, key, phone), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows as 59s.
                long second = millisUntilFinished / 1000;
                // targetTV is public and may be set or cleared at any time. While it is null,
                // ticks and finish leave the UI untouched.
                if (targetTV != null) {
                    targetTV.setText("重新获取" + second + "s");
                    targetTV.setBackgroundResource(R.drawable.code_resend_stroke_bg);
                    targetTV.setTextColor(mContext.getResources().getColor(R.color.color_828181));
                    targetTV.setEnabled(false);

                }
            }

            @Override
            public void onFinish() {
                if (targetTV != null) {
                    targetTV.setEnabled(true);
                    targetTV.setText("重新获取");
                    targetTV.setBackgroundResource(R.drawable.round_corner_stroke_bg);
                    targetTV.setTextColor(mContext.getResources().getColor(R.color.common_3399ed));
                }
                if (countDownTimer != null)
                    countDownTimer.cancel();
            }
        };
        countDownTimer.cancel();
        countDownTimer.start();
    }


    /**
     * The null check covers a call made before startCountDown ever ran.
     */
    public void cancelCountDown() {
        if (countDownTimer != null) countDownTimer.cancel();
    }


}
