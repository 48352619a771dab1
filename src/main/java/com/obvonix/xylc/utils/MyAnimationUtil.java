/*
 * Loads an animation resource. When it parses to a RotateAnimation, a ThreeDRotateAnimation is
 * returned in its place with the same duration, repeat count, repeat mode and interpolator; any
 * other animation is returned unchanged.
 */
package com.obvonix.xylc.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;

import com.obvonix.xylc.widget.animation.ThreeDRotateAnimation;

/**
 * 加载动画资源；anim/rotate3dy* 中的 rotate 动画按绕 Y 轴的 3D 旋转播放
 */
public class MyAnimationUtil {

    public static Animation loadAnimation(Context context, int id) {
        Animation animation = AnimationUtils.loadAnimation(context, id);
        // A rotate inside a set parses as an AnimationSet, so it is returned as loaded, without
        // the 3D replacement.
        if (!(animation instanceof RotateAnimation)) {
            return animation;
        }
        // 沿用资源中的时长、重复与插值设置
        ThreeDRotateAnimation rotate3d = new ThreeDRotateAnimation();
        rotate3d.setDuration(animation.getDuration());
        rotate3d.setRepeatCount(animation.getRepeatCount());
        rotate3d.setRepeatMode(animation.getRepeatMode());
        rotate3d.setInterpolator(animation.getInterpolator());
        return rotate3d;
    }
}
