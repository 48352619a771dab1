/*
 * Supplies points along a cubic Bézier curve for a property animation of PointF values, using the
 * animator's start and end values as the curve's endpoints and the two points given at
 * construction as fixed control points.
 */
package com.obvonix.xylc.widget.periscope;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

/**
 * 动画类型转换器，输出贝塞尔曲线坐标点
 */
public class BezierEvaluator implements TypeEvaluator<PointF> {

    private PointF  pointF1;//控制点1
    private PointF  pointF2;//控制点2

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    /**
     * 按三次贝塞尔曲线 c(t) 计算动画所处阶段对应的点，
     * t为动画所处的阶段，t=0时在起点，t=1时在终点。
     */
    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {
        // A new PointF is built on each call, so a caller can keep each result.
        PointF point = new PointF();
        point.x = getX(time, startValue.x, pointF1.x, pointF2.x, endValue.x);
        point.y = getY(time, startValue.y, pointF1.y, pointF2.y, endValue.y);
        return point;
    }

    /**
     * 根据贝塞尔三次曲线函数计算 x 坐标
     */
    private float getX(float time, float p0x, float p1x, float p2x, float p3x) {
        // Bernstein form: at t = 0.5 the weights are 0.125, 0.375, 0.375 and 0.125, so endpoints 0
        // and 8 with controls 0 and 8 give 0 + 0 + 3 + 1 = 4.
        return p0x * (1 - time) * (1 - time) * (1 - time) +
                3 * p1x * time * (1 - time) * (1 - time) +
                3 * p2x * time * time * (1 - time) +
                p3x * time * time * time;
    }

    /**
     * 根据贝塞尔三次曲线函数计算 y 坐标
     */
    private float getY(float time, float p0y, float p1y, float p2y, float p3y) {
        return p0y * (1 - time) * (1 - time) * (1 - time) +
                3 * p1y * time * (1 - time) * (1 - time) +
                3 * p2y * time * time * (1 - time) +
                p3y * time * time * time;
    }

}
