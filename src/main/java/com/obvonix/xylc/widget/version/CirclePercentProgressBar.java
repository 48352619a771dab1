/*
 * Draws a ring progress arc with the percentage text centered inside it, and redraws whenever
 * setProgress stores a new value. The constructors convert the dp stroke width and the sp text
 * size to pixels before the two paints are built, so init must run before initPaint. onDraw reads
 * only currentProgress and the view size. A positive value draws an arc from the top plus its
 * text, and zero draws only "0%".
 */
package com.obvonix.xylc.widget.version;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DisplayUtil;

/**
 * 类描述：自定义圆形进度条，显示百分百数字
 */
public class CirclePercentProgressBar extends View {

    /**
     * Holds a dp value until init turns it into pixels. It then serves as both the stroke width
     * and the inset of the arc's bounds, which keeps the stroke inside the view.
     */
    private int strokeWidth = 2;//画笔宽度
    /**
     * In sp until init replaces it with the pixel size.
     */
    private int textSize = 12;// 文字大小
    // 画笔
    private Paint circleBarPaint;
    private Paint percentTextPaint;
    private Context mContext;
    /**
     * Percent as used by onDraw; a negative value draws nothing at all.
     */
    private int currentProgress = 0;// 当前进度
    /**
     * Full text height, computed once in initPaint. onDraw adds a quarter of it to the center y so
     * the baseline sits low enough for the digits to look vertically centered.
     */
    private float txtHeight;
    private float txtWidth;

    public CirclePercentProgressBar(Context context) {
        this(context, null);
    }

    public CirclePercentProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePercentProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
        initPaint();
    }

    private void init() {
        // The conversion overwrites the fields, so running init a second time would scale them
        // twice.
        strokeWidth = DisplayUtil.dip2px(mContext, strokeWidth);
        textSize = DisplayUtil.sp2px(mContext, textSize);

    }

    private void initPaint() {
        //画笔画环形进度
        circleBarPaint = new Paint();
        //抗锯齿
        circleBarPaint.setAntiAlias(true);
        circleBarPaint.setDither(true);
        circleBarPaint.setColor(mContext.getResources().getColor(R.color.color_5171f6));
        circleBarPaint.setStyle(Paint.Style.STROKE);
        circleBarPaint.setStrokeCap(Paint.Cap.ROUND);//结束是否为平头的曲变
        circleBarPaint.setStrokeWidth(strokeWidth);
        //画笔设置百分比文字
        percentTextPaint = new Paint();
        percentTextPaint.setTextSize(textSize);
        percentTextPaint.setAntiAlias(true);
        percentTextPaint.setStyle(Paint.Style.FILL);
        percentTextPaint.setColor(mContext.getResources().getColor(R.color.color_828181));

        //获取文字的高度（为了居中设置）
        Paint.FontMetrics fm = percentTextPaint.getFontMetrics();
        // In FontMetrics, ascent is negative, so abs gives the distance above the baseline; adding
        // descent gives the full height.
        txtHeight = Math.abs(fm.ascent) + fm.descent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //有进度后才画
        if (currentProgress > 0) {
            //画进度
            RectF oval = new RectF(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
            // Start angle -90 is twelve o'clock. The sweep scales 360 by the percent, so 25 gives
            // a 90-degree clockwise arc. The 100f forces float division, because integer 25 / 100
            // would be 0.
            canvas.drawArc(oval, -90, 360 * (currentProgress / 100f), false, circleBarPaint);
            //画中间文字
            String text = currentProgress + "%";
            txtWidth = percentTextPaint.measureText(text, 0, text.length());
            canvas.drawText(text, getWidth() / 2 - txtWidth / 2, getHeight() / 2 + txtHeight / 4, percentTextPaint);
        } else if (currentProgress == 0) {
            //无进度不画，通过文字替代
            String text = "0%";
            txtWidth = percentTextPaint.measureText(text, 0, text.length());
            canvas.drawText(text, getWidth() / 2 - txtWidth / 2, getHeight() / 2 + txtHeight / 4, percentTextPaint);
        }
    }

    /**
     * 设置当前进度并刷新界面
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // postInvalidate queues the redraw on the UI thread, so this may be called from a non-UI
        // thread.
        currentProgress = progress;
        postInvalidate();//线程安全刷新
    }
}
