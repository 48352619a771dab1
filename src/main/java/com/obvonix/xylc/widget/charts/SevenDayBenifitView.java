/*
 * Draws a seven-day earnings chart: eight vertical grid lines spread over the screen width, a date
 * under each line, a line through each day's profit with a gradient fill below it, ringed dots,
 * and an orange bubble showing the selected day's profit. setSevenDaysProfitsBean must be called
 * first, then drawSevendayBenifit turns drawing on and selects a point, and onDraw does nothing
 * until then. The drawing reads indices 0 to 7, so the list needs at least eight entries. Touches
 * near a dot change the selection and redraw the view.
 */
package com.obvonix.xylc.widget.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.obvonix.xylc.base.XybDetailBean;
import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 七日收益折线图
 *
 */

public class SevenDayBenifitView extends View {
    private Context mContext;
    /** 屏幕宽度 */
    private int screenWidth;
    /** 左右两侧留白 */
    private int leftRightSpace = 30;
    /** 水平线的高度 */
    private int heightHLine = 150;
    /** 日期文字 与 水平线 之间的距离 */
    private int spaceBetweenTextAndLine = 15;
    /** 日期数字大小 dp */
    private int textSize = 12;
    /** 收益数字大小 dp */
    private int benifitTextSize = 13;
    /** 日期文字颜色 */
    private String textColor = "#4a4a4a";
    /** 竖线颜色 */
    private String lineColor = "#dddddd";
    /** 折线颜色 */
    private String brokenLineColor = "#708fff";
    /** 竖线之间的距离 */
    private int widthBetweenVLines;

    /** 日期数字画笔 */
    private Paint textPaint;
    /** 竖线画笔 */
    private Paint vLinePaint;
    /** 折线画笔 */
    private Paint brokenLinePaint;
    /** 小圆圈画笔 */
    private Paint circlePaint;
    /** 目标画笔 */
    private Paint targetPaint;
    /** 白色矩形，覆盖底下的竖线 */
    private Paint rectPaint;
    /** 保存收益集合 */
    private List<XybDetailBean.Query7DaysProfitsBean> sevenDaysProfits;
    /** 点击圆圈的顺序 */
    private int clickIndex = -1;
    /** 各圆圈的x、y坐标值 */
    private LinkedList<Integer> circleX;
    /**
     * Paired by index with circleX; both lists are refilled on each draw and read by whichCircle,
     * so before the first draw they are empty and no touch matches.
     */
    private LinkedList<Integer> circleY;
    /** 是否开始画，false的时候不用画 */
    private boolean beginDraw = false;

    public SevenDayBenifitView(Context context) {
        this(context, null);
    }

    public SevenDayBenifitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // 自定义属性用
    public SevenDayBenifitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    // 初始化
    private void init() {
        // 屏幕宽度
        screenWidth = ScreenUtils.getScreenWidth(mContext);

        // Converts the dp defaults to pixels in place, so init must run only once or the values
        // would be scaled twice; horizontal layout uses the full screen width, not the view's own
        // width.
        textSize = DisplayUtil.dip2px(mContext, textSize);
        benifitTextSize = DisplayUtil.dip2px(mContext, benifitTextSize);
        heightHLine = DisplayUtil.dip2px(mContext, heightHLine);
        leftRightSpace = DisplayUtil.dip2px(mContext, leftRightSpace);
        spaceBetweenTextAndLine = DisplayUtil.dip2px(mContext, spaceBetweenTextAndLine);

        circleX = new LinkedList<>();
        circleY = new LinkedList<>();
    }

    /** 开始画 */
    public void drawSevendayBenifit() {
        // Calling this before setSevenDaysProfitsBean throws NullPointerException, because size()
        // is read from the list.
        beginDraw = true;
        // Selects index size - 2, so with eight entries the bubble starts over index 6, the
        // next-to-last point.
        clickIndex = sevenDaysProfits.size() - 2;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: grid lines first, then drawText's white rectangle hides everything below
        // the baseline, then the line, fill, dots and bubble on top; drawVerticalLine must also
        // run first because it sets widthBetweenVLines.
        if (beginDraw) {
            // 画竖线
            drawVerticalLine(canvas);
            // 画文字
            drawText(canvas);
            // 画折线
            drawBrokenLine(canvas);
        }
    }

    /**
     * 画竖线
     */
    private void drawVerticalLine(Canvas canvas) {
        // 竖线间距
        widthBetweenVLines = (screenWidth - leftRightSpace * 2) / 7;

        // Spacing uses integer division; a 1080 px screen with 90 px margins gives (1080 - 180) /
        // 7 = 128, so the lines sit at x = 90 to 986.
        getVLinePaint().setColor(Color.parseColor(lineColor));
        getVLinePaint().setStrokeWidth(1);
        getVLinePaint().setStyle(Paint.Style.FILL);

        // There are eight lines, i = 0 to 7, one per data point, running from y = 0 down to the
        // baseline heightHLine.
        for (int i = 0; i < 8; i++) {
            int x = leftRightSpace + i * widthBetweenVLines;
            int y = 0;
            int y1 = heightHLine;
            canvas.drawLine(x, y, x, y1, getVLinePaint());
        }
    }

    /**
     * 写文字
     */
    private void drawText(Canvas canvas) {
        // 字体大小
        getTextPaint().setTextSize(textSize);
        getTextPaint().setColor(Color.parseColor(textColor));
        getTextPaint().setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = getTextPaint().getFontMetrics();
        // top 为负值
        float top = fm.top;
        float bottom = fm.bottom;

        // 水平线以下覆盖白色矩形
        getWhiteRectPaint().setColor(Color.WHITE);
        getWhiteRectPaint().setStyle(Paint.Style.FILL);
        // Fills from the baseline to the bottom of the view across the full screen width, covering
        // the grid below the baseline.
        canvas.drawRect(0, heightHLine, screenWidth, getHeight(), getWhiteRectPaint());

        // This loops over the whole list rather than a fixed eight, and each date is centred on
        // its grid line by subtracting half its measured width.
        for (int j = 0; j < sevenDaysProfits.size(); j++) {
            // 字符串
            XybDetailBean.Query7DaysProfitsBean bean = sevenDaysProfits.get(j);
            String str = bean.getDetailOptTime();

            // 文字开始的x坐标，居中显示
            int textStartX = (int) (leftRightSpace + j * widthBetweenVLines - getTextPaint().measureText(str) / 2);
            // 文字开始的y坐标
            int textStartY = (int) (heightHLine + spaceBetweenTextAndLine + (-top + bottom) / 2);

            // The baseline is heightHLine + gap + (bottom - top) / 2; top is negative, so with top
            // -30 and bottom 8 the offset is 19 px.
            canvas.drawText(str, textStartX, textStartY, getTextPaint());
        }
    }

    /**
     * 画折线
     */
    private void drawBrokenLine(Canvas canvas) {
        // 最大值的2倍
        double maxY = getMax() * 2;

        // 画数据线，实质是8个点连线
        Path path = new Path();

        // maxY is twice the largest profit, so the peak reaches half the chart height; profit p
        // maps to y = heightHLine - (int)(heightHLine * p / maxY), so height 450, max 2.0 and p
        // 1.0 give y = 450 - 112 = 338. If every profit is 0, the division gives NaN, which casts
        // to 0, so every point lies on the baseline.
        for (int j = 0; j < sevenDaysProfits.size(); j++) {
            if (j == 0) {
                path.moveTo((leftRightSpace + j * widthBetweenVLines),
                        heightHLine - (int) (heightHLine * sevenDaysProfits.get(j).getDayProfit() / maxY));
            } else {
                path.lineTo((leftRightSpace + j * widthBetweenVLines),
                        heightHLine - (int) (heightHLine * sevenDaysProfits.get(j).getDayProfit() / maxY));
            }
        }

        int centerY = heightHLine
                - (int) (heightHLine * sevenDaysProfits.get(7).getDayProfit() / maxY);

        // 折线的颜色
        getBrokenLinePaint().setColor(Color.parseColor(brokenLineColor));
        // Stroke width is 4 dp, converted to pixels on each draw.
        getBrokenLinePaint().setStrokeWidth(DisplayUtil.dip2px(mContext, 4));
        getBrokenLinePaint().setStyle(Paint.Style.STROKE);

        // 存储点的x,y点
        circleX.clear();
        circleY.clear();

        // Recomputes the same eight points as the path, storing them for the fill, the dots and
        // hit testing; indices 0 to 7 are read, so fewer than eight entries throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < 8; i++) {
            // 竖线之间的距离
            int tempX = (leftRightSpace + i * widthBetweenVLines);
            int tempY = heightHLine - (int) (heightHLine * sevenDaysProfits.get(i).getDayProfit() / maxY);

            circleX.add(tempX);
            circleY.add(tempY);
        }

        Path mPath = new Path();
        mPath.moveTo(circleX.get(0), heightHLine);    //将Path的起点移到到左下角
        for (int i = 0; i < circleX.size(); i++) {
            // Each point is shifted down by 1.5 dp, so the top of the fill sits slightly under the
            // line's stroke.
            mPath.lineTo(circleX.get(i), circleY.get(i) + DisplayUtil.dip2px(mContext, 1.5f));    //依次绕过每一个坐标点形成路径
        }
        mPath.lineTo(circleX.get(circleX.size() - 1), heightHLine);  //最后一个点的 x 坐标，y 坐标回到水平线
        // The gradient runs vertically at a fixed x, from y = getMaxIndex() (a value from 0 to 7)
        // down to the baseline, so the colour changes only with height.
        canvas.drawPath(mPath, getShadeColorPaint(circleX.get(circleX.size() - 1), getMaxIndex(),
                circleX.get(circleX.size() - 1), heightHLine));    //绘制渐变阴影

        // The line is drawn after the fill so that it stays visible on top of it.
        canvas.drawPath(path, getBrokenLinePaint());

        // Each dot is a 5 dp filled circle with a 3 dp white circle drawn over it, which leaves a
        // ring; the selected dot's ring is orange.
        for (int k = 0; k < circleX.size(); k++) {
            int keyX = circleX.get(k);
            int keyY = circleY.get(k);

            if (clickIndex == k) {
                getCirclePaint().setColor(Color.parseColor("#ff8546"));
            } else {
                // 折线颜色圆圈
                getCirclePaint().setColor(Color.parseColor(brokenLineColor));
            }

            getCirclePaint().setStyle(Paint.Style.FILL);

            canvas.drawCircle(keyX, keyY, DisplayUtil.dip2px(mContext, 5), getCirclePaint());
            // 白色圆圈，中间实质
            getCirclePaint().setColor(Color.WHITE);
            getCirclePaint().setStyle(Paint.Style.FILL);
            canvas.drawCircle(keyX, keyY, DisplayUtil.dip2px(mContext, 3), getCirclePaint());
        }

        // clickIndex must be a valid index here; only drawSevendayBenifit and whichCircle set it,
        // and drawing does not start before drawSevendayBenifit.
        int targetX = circleX.get(clickIndex);
        int targetY = circleY.get(clickIndex);
        drawTarget(canvas, targetX, targetY, clickIndex);
    }

    /**
     * 绘制目标栏
     */
    private void drawTarget(Canvas canvas, int targetX, int targetY, int index) {
        // 目标宽度
        int targetWidth = DisplayUtil.dip2px(mContext, 40);
        // 目标高度
        int targetHeight = DisplayUtil.dip2px(mContext, 15);
        // 目标距离小圆圈之间的距离
        int spaceBetweenCircleAndRect = DisplayUtil.dip2px(mContext, 30);

        // The bubble is 40 x 15 dp, centred horizontally on the point, and its centre sits 30 dp
        // above the point.
        RectF mRectF = new RectF();
        // 左
        mRectF.left = targetX - targetWidth / 2;
        // 上
        mRectF.top = targetY - spaceBetweenCircleAndRect - targetHeight / 2;
        // 右
        mRectF.right = mRectF.left + targetWidth;
        // 下
        mRectF.bottom = mRectF.top + targetHeight;

        getTargetPaint().setColor(Color.parseColor("#ff8546"));
        getTargetPaint().setStyle(Paint.Style.FILL);
        // The corner radius of 10 is in raw pixels, not dp.
        canvas.drawRoundRect(mRectF, 10, 10, getTargetPaint());

        // 三角形宽
        int triangleWidth = DisplayUtil.dip2px(mContext, 8);
        // 三角形高
        int triangleHeight = DisplayUtil.dip2px(mContext, 10);
        // 绘制三角形，画笔继续沿用橙色的
        Path path = new Path();
        getTargetPaint().setStyle(Paint.Style.FILL);
        // The triangle is 8 dp wide and 10 dp tall, centred under the bubble and pointing down
        // from its bottom edge toward the point.
        path.moveTo(mRectF.left + (targetWidth - triangleWidth) / 2, mRectF.bottom);
        path.lineTo(mRectF.left + (targetWidth - triangleWidth) / 2 + triangleWidth / 2, mRectF.bottom + triangleHeight);
        path.lineTo(mRectF.left + (targetWidth - triangleWidth) / 2 + triangleWidth, mRectF.bottom);
        path.close();

        canvas.drawPath(path, getTargetPaint());

        // 写文字，白色文字
        getTextPaint().setTextSize(benifitTextSize);
        // The shared text paint is switched to the white profit style here; drawText sets its size
        // and colour again on every draw, so this style does not affect the dates.
        getTextPaint().setColor(Color.WHITE);
        getTextPaint().setTextAlign(Paint.Align.LEFT);

        String benifit = String.valueOf(sevenDaysProfits.get(index).getDayProfit());
        // The text is centred horizontally in the bubble, and its baseline sits 5 px above the
        // bubble's bottom edge.
        canvas.drawText(benifit, mRectF.left + (targetWidth - getTextPaint().measureText(benifit)) / 2, mRectF.bottom - 5,
                getTextPaint());
    }

    /**
     * 监听点击，判断是哪一个点
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit testing runs for every event type that arrives, not only taps; if the view is not
        // clickable, super returns false on down, so later events of that gesture are not
        // delivered.
        whichCircle(event.getX(), event.getY());
        return super.onTouchEvent(event);
    }

    /**
     * 判断点击哪一个圆圈
     */
    private void whichCircle(float eventx, float eventy) {
        // A point matches when the touch falls inside a 70 px square (plus or minus 35 px) around
        // it. The loop does not stop at a match, so where squares overlap the highest index wins,
        // and each match triggers a redraw.
        for (int i = 0; i < circleX.size(); i++) {
            int x = circleX.get(i);
            int y = circleY.get(i);

            Log.e("点击小圆圈坐标值", "x=" + eventx + "  y=" + eventy + " x0=" + x + " y0=" + y);
            // 有误差，offset
            int offset = 35;
            if ((eventx <= x + offset && eventx >= x - offset) && (eventy <= y + offset && eventy >= y - offset)) {
                // 刷新ui
                clickIndex = i;
                invalidate();
            }
        }
    }

    /**
     * Each paint getter creates its paint lazily once, and the paints are reused; callers set
     * colour, size and style before each use because one paint can serve several drawings.
     */
    private Paint getTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
        }
        return textPaint;
    }

    private Paint getVLinePaint() {
        if (vLinePaint == null) {
            vLinePaint = new Paint();
            vLinePaint.setAntiAlias(true);
        }
        return vLinePaint;
    }

    private Paint getBrokenLinePaint() {
        if (brokenLinePaint == null) {
            brokenLinePaint = new Paint();
            brokenLinePaint.setAntiAlias(true);
        }
        return brokenLinePaint;
    }

    private Paint getCirclePaint() {
        if (circlePaint == null) {
            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
        }
        return circlePaint;
    }

    private Paint getTargetPaint() {
        if (targetPaint == null) {
            targetPaint = new Paint();
            targetPaint.setAntiAlias(true);
        }
        return targetPaint;
    }

    private Paint getWhiteRectPaint() {
        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setAntiAlias(true);
        }
        return rectPaint;
    }
    
    /**
     * Creates a new Paint and shader on each call, so on every draw; the gradient goes from
     * #77B4FF at (x0, y0) to fully transparent at (x1, y1), with null positions spreading the two
     * colours evenly, and CLAMP keeps the end colours beyond that span.
     */
    private Paint getShadeColorPaint(float x0, float y0,float x1, float y1) {
        // 着色器
        Shader mShader = new LinearGradient(x0, y0, x1, y1,
                new int[]{Color.parseColor("#77B4FF"), 0}, null, Shader.TileMode.CLAMP);
        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL); //必须设置样式为Fill
        mPaint.setShader(mShader);
        return mPaint;
    }

    /**
     * 传入收益集合
     */
    public void setSevenDaysProfitsBean(List<XybDetailBean.Query7DaysProfitsBean> sevenDaysProfits) {
        // Keeps the caller's own list and reverses it in place, so the caller sees the new order,
        // and a second call with the same list restores the original order.
        this.sevenDaysProfits = sevenDaysProfits;
        Collections.reverse(sevenDaysProfits);
    }

    /**
     * 获得最大值
     */
    private double getMax() {
        // Starts from the first entry, so an empty list throws; profits 1.2, 3.4 and 2.0 give 3.4.
        double max = sevenDaysProfits.get(0).getDayProfit();
        for (XybDetailBean.Query7DaysProfitsBean profitBean : sevenDaysProfits) {
            max = (max >= profitBean.getDayProfit()) ? max : profitBean.getDayProfit();
        }

        return max;
    }
    
    /**
     * 获取最大值坐标
     */
    private int getMaxIndex() {
        // Because >= keeps the current index, ties keep the earliest one; profits 2, 5, 5 give
        // index 1.
        double max = sevenDaysProfits.get(0).getDayProfit();
        int maxIndex = 0;
        for (int i = 0; i < sevenDaysProfits.size(); i++) {
            maxIndex = (max >= sevenDaysProfits.get(i).getDayProfit()) ? maxIndex : i;
            max = (max >= sevenDaysProfits.get(i).getDayProfit()) ? max : sevenDaysProfits.get(i).getDayProfit();
        }

        return maxIndex;
    }
}
