/*
 * Lays out a square 3×3 grid of point views with a full-size line layer stacked on top, and sends
 * every touch to that layer. The constructor builds the nine points in row-major order and hands
 * the same list to the line layer, so both share the point objects: the line layer changes each
 * point's state and reads its position. onMeasure sizes each point to one third of the side and
 * the line layer to the whole square. onLayout then places them, and the point centres and hit
 * tests depend on that layout having run.
 */
package com.obvonix.xylc.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvonix.xylc.lock.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格容器：3×3 个点 + 最上层的连线层(GestureDrawline，负责触摸)。
 * 视图是正方形，边长 side；第 i 个点(0-8，行优先)的圆心在
 * ((2*(i%3)+1)*side/6, (2*(i/3)+1)*side/6)，半径 side/10；经过的点各记一个字符 "0".."8"。
 */
public class GestureContentView extends ViewGroup {

    /**
     * Shared with GestureDrawline by reference; a point's position in this list equals its index,
     * which the line layer appends to the gesture code.
     */
    private List<GesturePoint> points = new ArrayList<>(9);
    private GestureDrawline gestureDrawline;

    /**
     * @param isVerify  true 校验模式(与 password 比较)，false 设置模式(回调 onGestureCodeInput)
     * @param password  校验模式下的手势密码
     * @param callBack  绘制结果回调
     * @param showTrack 是否显示轨迹
     */
    public GestureContentView(Context context, boolean isVerify, String password,
                              GestureDrawline.GestureCallBack callBack, boolean showTrack) {
        super(context);
        for (int i = 0; i < 9; i++) {
            GesturePoint point = new GesturePoint(context, i, showTrack);
            points.add(point);
            addView(point);
        }
        // Added after the points so it is the last child and is drawn above them, which puts the
        // lines over the circles.
        gestureDrawline = new GestureDrawline(context, points, isVerify, password, callBack, showTrack);
        addView(gestureDrawline);
    }

    /**
     * 把九宫格加到父布局中(父布局为 FrameLayout 时水平居中)
     */
    public void setParentView(ViewGroup parent) {
        ViewGroup.LayoutParams params;
        // Only FrameLayout.LayoutParams carries a gravity, so other parents get plain wrap-content
        // params and no centring.
        if (parent instanceof FrameLayout) {
            params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL);
        } else {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        parent.addView(this, params);
    }

    /**
     * 延时清除绘制状态；delayTime>0 时在这段时间内以错误状态显示
     */
    public void clearDrawlineState(long delayTime) {
        gestureDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With no width bound the grid falls back to 300dp, e.g. 900px at density 3.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = (int) (300 * getResources().getDisplayMetrics().density);
        }
        int side = width;
        // The smaller of the width and a bounded height wins, so the grid stays square; e.g. width
        // 1080 with an AT_MOST height of 900 gives side 900 and cells of 300.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height < side) {
            side = height;
        }
        // Integer division can leave up to 2px unmeasured, e.g. side 1000 gives cells of 333.
        int cell = side / 3;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (GesturePoint point : points) {
            point.measure(cellSpec, cellSpec);
        }
        int sideSpec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
        gestureDrawline.measure(sideSpec, sideSpec);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Takes the width as the side, relying on onMeasure having made the view square.
        int side = r - l;
        for (GesturePoint point : points) {
            int col = point.index % 3;
            int row = point.index / 3;
            // Multiplying before dividing spreads the remainder, so for side 1000 the columns are
            // 0-333, 333-666 and 666-1000 and the grid has no gaps.
            point.layout(col * side / 3, row * side / 3, (col + 1) * side / 3, (row + 1) * side / 3);
        }
        gestureDrawline.layout(0, 0, side, side);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 连线层铺满本视图，直接交给它处理
        return gestureDrawline.onTouchEvent(event);
    }

    /**
     * 九宫格中的一个点，状态取 Constants.POINT_STATE_*
     */
    static class GesturePoint extends View {
        /**
         * Row-major position 0-8, used both for layout and as the digit appended to the gesture
         * code.
         */
        final int index;
        private int state = Constants.POINT_STATE_NORMAL;
        private boolean showTrack;
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GesturePoint(Context context, int index, boolean showTrack) {
            super(context);
            this.index = index;
            this.showTrack = showTrack;
        }

        int getState() {
            return state;
        }

        void setState(int state) {
            this.state = state;
            invalidate();
        }

        float getCenterX() {
            // Centre in the parent's coordinates, which are also the line layer's because that
            // layer is laid out at 0,0 over the same square.
            return getLeft() + getWidth() / 2f;
        }

        float getCenterY() {
            return getTop() + getHeight() / 2f;
        }

        float getRadius() {
            // The hit test and the drawn ring use this same radius, so touching anywhere inside
            // the visible ring selects the point.
            return Math.min(getWidth(), getHeight()) * 0.3f;
        }

        /** 坐标(父视图坐标系)是否落在圆内 */
        boolean contains(float x, float y) {
            float dx = x - getCenterX();
            float dy = y - getCenterY();
            float r = getRadius();
            // Compares squared distances to avoid a square root; a touch exactly on the ring
            // counts as inside.
            return dx * dx + dy * dy <= r * r;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float r = getRadius();
            // With the track hidden every point is drawn as normal, so selection and error are not
            // shown, although the state is still kept for the code.
            int shown = showTrack ? state : Constants.POINT_STATE_NORMAL;
            int color;
            if (shown == Constants.POINT_STATE_SELECTED) {
                color = 0xff3399ed;
            } else if (shown == Constants.POINT_STATE_WRONG) {
                color = 0xffc70c1e;
            } else {
                color = 0xffcccccc;
            }
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            // Stroke scales with the radius but never drops below 2px, e.g. r 30 gives 2.5px.
            paint.setStrokeWidth(Math.max(2f, r / 12f));
            canvas.drawCircle(cx, cy, r, paint);
            // Selected and wrong points also get a filled centre dot one third of the radius.
            if (shown != Constants.POINT_STATE_NORMAL) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, r / 3f, paint);
            }
        }
    }
}
