/*
 * Draws a ring chart once startDraw sets the drawing flag: each onDraw sums the values, fits a
 * stroked circle into the padded area and draws one arc per entry in insertion order. Each arc's
 * sweep is its share of 360 degrees, starting at twelve o'clock and going clockwise, in the colour
 * resource at the same index in colors.
 */
package com.obvonix.xylc.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 环形饼图：每个数据项按其在总和中的占比画一段圆弧，从正上方顺时针排列。
 * 颜色为颜色资源 id，与数据项按顺序一一对应。调用 startDraw 后绘制。
 */
public class PieChatView extends View {
    private LinkedHashMap<String, Float> dataMap;
    private ArrayList<Integer> colors;
    private Paint arcPaint;
    private RectF arcRect = new RectF();
    private boolean drawing = false;

    public PieChatView(Context context) {
        this(context, null);
    }

    public PieChatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
    }

    public void setDataMap(LinkedHashMap<String, Float> dataMap) {
        this.dataMap = dataMap;
    }

    public void setColors(ArrayList<Integer> colors) {
        this.colors = colors;
    }

    /**
     * setDataMap and setColors must be called before this, and colors needs at least one entry per
     * data item.
     */
    public void startDraw() {
        drawing = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawing) {
            return;
        }
        float sum = 0;
        for (Float value : dataMap.values()) {
            sum += value;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        // 环宽为直径的 1/8
        float ringWidth = diameter / 8;
        arcPaint.setStrokeWidth(ringWidth);
        // The stroke is centred on the arc path, so the rect is inset by half the ring width to
        // keep the ring inside the square; a 160px square gives a 20px ring and a 140px rect
        // starting 10px in.
        float left = getPaddingLeft() + (width - diameter) / 2 + ringWidth / 2;
        float top = getPaddingTop() + (height - diameter) / 2 + ringWidth / 2;
        arcRect.set(left, top, left + diameter - ringWidth, top + diameter - ringWidth);

        float startAngle = -90;
        int i = 0;
        for (Map.Entry<String, Float> entry : dataMap.entrySet()) {
            // Example: values 1, 1 and 2 sum to 4 and give sweeps of 90, 90 and 180 degrees.
            float sweep = entry.getValue() / sum * 360;
            arcPaint.setColor(getResources().getColor(colors.get(i)));
            canvas.drawArc(arcRect, startAngle, sweep, false, arcPaint);
            startAngle += sweep;
            i++;
        }
    }
}
