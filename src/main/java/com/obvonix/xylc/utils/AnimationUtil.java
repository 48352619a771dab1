/*
 * Loads animation resources through MyAnimationUtil and sets fill-after, a duration and a linear
 * interpolator on them. The animations are returned unstarted, so callers must apply them to a
 * view themselves.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.obvonix.xylc.R;

public class AnimationUtil {


    /**
     * Loads R.anim.rotate3dy with a fixed duration of 180 ms.
     */
    public static Animation startAnimation(Context mContext, View iv_icon) {
        Animation rotate3dAnim = MyAnimationUtil.loadAnimation(mContext, R.anim.rotate3dy);//加载动画
        rotate3dAnim.setFillAfter(true);//防止刷新的时候动画消失
        rotate3dAnim.setDuration(180);
        rotate3dAnim.setInterpolator(new LinearInterpolator());
        return rotate3dAnim;
    }

    /**
     * Loads R.anim.rotate3dy_norepeat; time is the duration in milliseconds, as
     * Animation.setDuration expects.
     */
    public static Animation startAnimation(Context mContext, int time) {
        Animation rotate3dAnim = MyAnimationUtil.loadAnimation(mContext, R.anim.rotate3dy_norepeat);//加载动画
        rotate3dAnim.setFillAfter(true);//防止刷新的时候动画消失
        rotate3dAnim.setDuration(time);
        rotate3dAnim.setInterpolator(new LinearInterpolator());
        return rotate3dAnim;
    }
}
