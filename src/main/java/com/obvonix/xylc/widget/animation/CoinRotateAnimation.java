package com.obvonix.xylc.widget.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.obvonix.xylc.base.AccountData;
import com.obvonix.xylc.base.HomeBean;
import com.obvonix.xylc.sharedpreferences.SaveLoginState;
import com.obvonix.xylc.utils.AppPreferences;

/**
 * Shakes a view left and right, and shakes it again every 5 seconds while the stored experience
 * money is above zero and the view is on screen. The view's tag holds its latest animation.
 */
public class CoinRotateAnimation {
    public void initAnimation(final Context context, final View rotateView) {

        //左右晃动
        final ObjectAnimator animatorC = ObjectAnimator.ofFloat(rotateView, "rotation",
                0f, -45f, 45f, -45f, 45f, 0f);
        // Five swings in 800 ms: 0, -45, 45, -45, 45, then back to 0 degrees.
        animatorC.setDuration(800);
        animatorC.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                rotateView.clearAnimation();
                // Logged-in users read usableExpMoney from AccountData, others read expMoney from
                // HomeBean. A missing object leaves 0, which ends the repeat cycle.
                double money_now = 0;
                if (SaveLoginState.getLoginState(context)) {
                    AccountData data = AppPreferences.instance(context).getObject(AccountData.class);
                    if (data != null) {
                        money_now = data.usableExpMoney;
                    }
                } else {
                    HomeBean homeBean = AppPreferences.instance(context).getObject(HomeBean.class);
                    if (homeBean != null) {
                        money_now = homeBean.expMoney;
                    }
                }
                if (money_now > 0) {
                    // 有体验金时5秒后再晃动一次
                    // Only while the view is on screen and this is its latest animation, so a
                    // closed screen or a later initAnimation ends this loop.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (rotateView.getWindowToken() != null && rotateView.getTag() == animatorC) {
                                animatorC.start();
                            }
                        }
                    }, 5000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateView.setTag(animatorC);
        animatorC.start();
    }
}
