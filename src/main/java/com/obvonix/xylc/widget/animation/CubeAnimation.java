/*
 * An Animation that turns the view through 90 degrees about the edge it shares with its neighbour
 * while sliding it one full width or height, so an entering and an exiting view look like two
 * faces of a turning cube. The direction picks the axis and sign, enter picks the angle range, and
 * initialize must run first to supply the view size.
 */
package com.obvonix.xylc.widget.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 立方体翻转动画(3D)：进入的页面和退出的页面像立方体相邻两面一起转动。
 * 方向：1 向上，2 向下，3 向左，4 向右。
 */
public class CubeAnimation extends Animation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private final int mDirection;
    private final boolean mEnter;
    private Camera mCamera = new Camera();
    private int mWidth;
    private int mHeight;

    /**
     * The constructor is private, so this factory is the only way to build one; it sets the
     * duration and returns the instance.
     */
    public static Animation create(int direction, boolean enter, long duration) {
        CubeAnimation animation = new CubeAnimation(direction, enter);
        animation.setDuration(duration);
        return animation;
    }

    private CubeAnimation(int direction, boolean enter) {
        mDirection = direction;
        mEnter = enter;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mWidth = width;
        mHeight = height;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // 进入：从 90° 转到 0°；退出：从 0° 转到 -90°。位移同时走完一个页面的宽(高)
        float progress = mEnter ? interpolatedTime - 1 : interpolatedTime;
        // 3/1 时内容向左/上移动，4/2 时向右/下移动
        float sign = (mDirection == LEFT || mDirection == UP) ? -1 : 1;
        float degrees = -sign * 90 * progress;
        boolean horizontal = mDirection == LEFT || mDirection == RIGHT;
        float size = horizontal ? mWidth : mHeight;
        // Example: LEFT, exiting, at time 0.5 on a 400px-wide view gives sign -1, progress 0.5, 45
        // degrees and a translation of -200px, with the pivot at x = 400.
        float translate = sign * size * progress;
        // 转轴在两个面相接的那条边上
        float pivot;
        if (mEnter) {
            pivot = sign < 0 ? 0 : size;
        } else {
            pivot = sign < 0 ? size : 0;
        }

        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (horizontal) {
            mCamera.rotateY(degrees);
        } else {
            mCamera.rotateX(-degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        if (horizontal) {
            // Shifting the pivot to the origin before the camera rotation and back afterwards
            // makes the turn happen about that edge at half height, then the slide is added on
            // top.
            matrix.preTranslate(-pivot, -mHeight / 2f);
            matrix.postTranslate(pivot + translate, mHeight / 2f);
        } else {
            matrix.preTranslate(-mWidth / 2f, -pivot);
            matrix.postTranslate(mWidth / 2f, pivot + translate);
        }
    }
}
