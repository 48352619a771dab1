/*
 * Spins the view one full turn about its vertical centre line over the animation's time.
 * initialize stores the centre from the view size, and each frame builds a rotation with the
 * Camera and shifts it so the turn is centred.
 */
package com.obvonix.xylc.widget.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴旋转一周的 3D 动画（以 View 中心为轴），时长由调用方或所在 AnimationSet 决定
 */
public class ThreeDRotateAnimation extends Animation {

    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    public ThreeDRotateAnimation() {
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // At interpolated time 0.25 the view has turned 90 degrees and is seen edge-on.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        camera.restore();
        // 旋转轴移到 View 中心
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
