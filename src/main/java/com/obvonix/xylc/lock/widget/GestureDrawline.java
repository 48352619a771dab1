/*
 * Turns a touch sequence over the shared grid points into a digit code and draws the path between
 * the selected points. A down event resets any previous state, move events add each newly touched
 * point, and the up event finishes the code and either reports it or compares it to the stored
 * password. The selection list, the code builder and the point states are kept in step: each
 * selection sets the point's state, appends its index and adds it to the list, and clearState
 * resets all three together. Delayed clearing runs through one main-thread Runnable that each new
 * gesture or clear request cancels first.
 */
package com.obvonix.xylc.lock.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obvonix.xylc.lock.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码连线层：处理触摸(按下/移动/抬起)，记录经过的点并画出连线。
 * 抬起时：设置模式回调 onGestureCodeInput；校验模式与密码比较，回调 checkedSuccess 或
 * (点标为错误状态后) checkedFail。
 */
public class GestureDrawline extends View {

    /**
     * 手势绘制结果回调
     */
    public interface GestureCallBack {
        /**
         * 设置模式下绘制完成
         */
        void onGestureCodeInput(String inputCode);

        /**
         * 校验成功
         */
        void checkedSuccess();

        /**
         * 校验失败
         */
        void checkedFail(String inputCode);
    }

    private List<GestureContentView.GesturePoint> points;
    /**
     * Order of selection; onDraw joins consecutive entries with lines.
     */
    private List<GestureContentView.GesturePoint> selected = new ArrayList<>();
    /**
     * Grows by one digit per selected point, so its length equals selected.size().
     */
    private StringBuilder passwordSb = new StringBuilder();
    private boolean isVerify;
    private String password;
    private GestureCallBack callBack;
    private boolean showTrack;
    private boolean drawing = false;
    /**
     * Only changes the line colour; the points carry their own wrong state.
     */
    private boolean wrong = false;
    /**
     * Last finger position, used for the trailing line from the last selected point.
     */
    private float moveX, moveY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearState();
        }
    };

    GestureDrawline(Context context, List<GestureContentView.GesturePoint> points, boolean isVerify,
                    String password, GestureCallBack callBack, boolean showTrack) {
        super(context);
        this.points = points;
        this.isVerify = isVerify;
        this.password = password;
        this.callBack = callBack;
        this.showTrack = showTrack;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The masked action drops pointer-index bits, so extra-finger down and up events fall to
        // default and are ignored.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 重新开始绘制，未到时间的清除也提前完成
                handler.removeCallbacks(clearRunnable);
                clearState();
                drawing = true;
                moveX = x;
                moveY = y;
                selectPointAt(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    moveX = x;
                    moveY = y;
                    selectPointAt(x, y);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    drawing = false;
                    // The lift position is tested too, so a point touched only at the moment of
                    // lifting still counts.
                    selectPointAt(x, y);
                    invalidate();
                    // A gesture that touched no point reports nothing.
                    if (!selected.isEmpty()) {
                        String inputCode = passwordSb.toString();
                        if (!isVerify) {
                            callBack.onGestureCodeInput(inputCode);
                        } else if (inputCode.equals(password)) {
                            callBack.checkedSuccess();
                        } else {
                            // The points are marked wrong before the callback, so they are already
                            // red when checkedFail runs.
                            showWrong();
                            callBack.checkedFail(inputCode);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without any callback.
                drawing = false;
                clearState();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 坐标落在未选中的点上时选中它
     */
    private void selectPointAt(float x, float y) {
        for (GestureContentView.GesturePoint point : points) {
            // Only the first hit per event is taken, and points between two events are not
            // checked, so a fast swipe from 0 to 2 can give "02" without 1.
            if (!selected.contains(point) && point.contains(x, y)) {
                point.setState(Constants.POINT_STATE_SELECTED);
                selected.add(point);
                passwordSb.append(point.index);
                break;
            }
        }
    }

    /**
     * 已选中的点标为错误状态
     */
    private void showWrong() {
        wrong = true;
        for (GestureContentView.GesturePoint point : selected) {
            point.setState(Constants.POINT_STATE_WRONG);
        }
        invalidate();
    }

    /**
     * 清除绘制状态，delayTime>0 时先以错误状态显示 delayTime 毫秒
     */
    void clearDrawlineState(long delayTime) {
        handler.removeCallbacks(clearRunnable);
        // Any pending clear is cancelled first so only the last request runs; with a delay such as
        // 1000 ms the current selection shows as wrong for that time before clearing.
        if (delayTime > 0) {
            showWrong();
            handler.postDelayed(clearRunnable, delayTime);
        } else {
            clearState();
        }
    }

    /**
     * Resets every point, not just the selected ones.
     */
    private void clearState() {
        for (GestureContentView.GesturePoint point : points) {
            point.setState(Constants.POINT_STATE_NORMAL);
        }
        selected.clear();
        passwordSb.setLength(0);
        wrong = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn when the track is hidden or before the first point is selected.
        if (!showTrack || selected.isEmpty()) {
            return;
        }
        paint.setColor(wrong ? 0xffc70c1e : 0xff3399ed);
        // Line width scales with the view, e.g. 960px wide gives 12px, and never drops below 3px.
        paint.setStrokeWidth(Math.max(3f, getWidth() / 80f));
        GestureContentView.GesturePoint last = selected.get(0);
        for (int i = 1; i < selected.size(); i++) {
            GestureContentView.GesturePoint point = selected.get(i);
            canvas.drawLine(last.getCenterX(), last.getCenterY(), point.getCenterX(), point.getCenterY(), paint);
            last = point;
        }
        // While the finger is down, a line trails from the last selected point to the finger.
        if (drawing) {
            canvas.drawLine(last.getCenterX(), last.getCenterY(), moveX, moveY, paint);
        }
    }
}
