/*
 * Draws a rate chart with five horizontal grid lines labelled by the leftText percentages, six
 * vertical lines labelled 0 to 5, and a white broken line with a gradient fill under it that is
 * revealed by animation. Nothing is drawn until drawBorkenView sets beginDraw and invalidates.
 * Each onDraw then redraws the grid and computes the broken line's corner points from the grid
 * positions. The first such draw starts a one-second animator whose updates store a 0 to 1
 * fraction and invalidate again, so each frame shows that fraction of the line and of the fill.
 * Once the fraction is 1, the corner points and grid spacing go to the IAnimatorDone listener, so
 * setAnimatorDoneInterface must be called before then.
 */
package com.obvonix.xylc.widget.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.obvonix.xylc.utils.DisplayUtil;
import com.obvonix.xylc.utils.ScreenUtils;

public class XyBabyLineView extends View{
    private Context mContext;
    private String hvLineColor = "#80ffffff";
    private String brokenLineColor = "#ffffff";
    private String shadeColor = "";
    private String textColor = "#80ffffff";
    private int screenWidth;
    /**
     * Spacing between horizontal lines, in dp until init converts it to pixels.
     */
    private int heightBetweenHLine = 29;
    /**
     * Computed on every draw from the screen width and the widest-assumed label, the top one.
     */
    private int widthBetweenVLine;

    /**
     * All of these start as dp (textSize as sp) and are converted to pixels once in init, so init
     * must run before any drawing.
     */
    private int leftTuchuWidth = 15, topTuchuHeight = 13,textSize = 12, spaceLeftText = 15,
            leftTextAndLineSpace = 10,bottomTextAndLineSpace = 10;


    /**
     * Top to bottom row labels; only index 0 can be changed, by setMaxRate.
     */
    private String[] leftText = {"8.5%","8.0%","7.5%","7.0%","6.5%"};

    private Paint textPaint,hLinePaint,brokenLinePaint,huihuiBmpPaint;
    private ValueAnimator brokenLineAnimator;
    /**
     * Fraction of the line and fill paths shown, driven 0 to 1 by brokenLineAnimator.
     */
    private float brokenLineValue;
    private float huihuiBmpValue;
    private PathMeasure mPathMeasure;
    private Path brokenLinePath;
    private Path shadoAnimatorPath;
    private Bitmap huihuiBmp;
    private boolean isBrokenLineAnimatorStart = false;
    private boolean isHuihuiAnimatorStart = false;

    private IAnimatorDone iAnimatorDone;

    public XyBabyLineView(Context context) {
        this(context,null);
    }

    public XyBabyLineView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public XyBabyLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    public void setAnimatorDoneInterface(IAnimatorDone iAnimatorDone){
        this.iAnimatorDone = iAnimatorDone;
    }

    private void init(){
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        textSize = DisplayUtil.sp2px(mContext,textSize);
        leftTuchuWidth = DisplayUtil.dip2px(mContext,leftTuchuWidth);
        topTuchuHeight = DisplayUtil.dip2px(mContext,topTuchuHeight);
        heightBetweenHLine = DisplayUtil.dip2px(mContext,heightBetweenHLine);
        spaceLeftText = DisplayUtil.dip2px(mContext,spaceLeftText);
        leftTextAndLineSpace = DisplayUtil.dip2px(mContext,leftTextAndLineSpace);
        bottomTextAndLineSpace = DisplayUtil.dip2px(mContext,bottomTextAndLineSpace);
        mPathMeasure = new PathMeasure();
        brokenLinePath = new Path();
        shadoAnimatorPath = new Path();

        // Each update stores the animated fraction and forces a redraw, which makes onDraw extract
        // a longer segment.
        brokenLineAnimator = ValueAnimator.ofFloat(0,1);
        brokenLineAnimator.setDuration(1000);
        brokenLineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                brokenLineValue = (float)animation.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void drawBorkenView(){
        beginDraw = true;
        invalidate();
    }

    private boolean beginDraw = false;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (beginDraw){
            drawHVLines(canvas);
        }
    }

    private void drawHVLines(Canvas canvas){
        Paint.FontMetrics fontMetrics = getTextPaint().getFontMetrics();
        float topY = fontMetrics.top;
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        float bottomY = fontMetrics.bottom;

        getTextPaint().setTextSize(textSize);
        getTextPaint().setColor(Color.parseColor(hvLineColor));
        getTextPaint().setTextAlign(Paint.Align.LEFT);

        getHVLinePaint().setColor(Color.parseColor(hvLineColor));
        getHVLinePaint().setStrokeWidth(1);
        getHVLinePaint().setStyle(Paint.Style.FILL);

        // The space right of the labels is split into six equal gaps for six lines, so the last
        // line sits one gap short of the screen edge. Example: a 1080 px screen, 60 px label, and
        // 30, 45 and 45 px spacings give (1080 - 180) / 6 = 150 px.
        widthBetweenVLine = (int) ((screenWidth - getTextPaint().measureText(leftText[0])
                        - leftTextAndLineSpace - leftTuchuWidth - spaceLeftText)/6);
        int firstVLineX = 0;
        int fbrokenLineX=0,fbrokenLineY=0,sbrokenLineX=0,sbrokenLineY=0;

        for (int i = 0; i < leftText.length; i++) {
            int x = spaceLeftText;
            // Row i sits heightBetweenHLine below row i - 1, offset by half the font's
            // top-to-bottom height plus 10 dp.
            int y = (int) (heightBetweenHLine * i + (-topY + bottomY) / 2 + DisplayUtil.dip2px(mContext,10));
            canvas.drawText(leftText[i],x,y,getTextPaint());

            int leftEndX = (int) (x + getTextPaint().measureText(leftText[i])) + leftTextAndLineSpace ;
            // The grid line sits 5 dp (10 dp halved in integer pixels) above the label baseline.
            int y2 = y - DisplayUtil.dip2px(mContext,10) / 2;

            canvas.drawLine(leftEndX,y2,screenWidth,y2,getHVLinePaint());

            // The top row gives the y of the line's upper corner; the bottom row gives the lower
            // corner.
            if (i == 0){
                firstVLineX = leftEndX + leftTuchuWidth;
                sbrokenLineY = y2;
            }

            if (i == leftText.length-1){
                fbrokenLineY = y2;
            }
        }

        for (int j = 0; j < 6; j++) {
            int x1 = firstVLineX + widthBetweenVLine * j;
            // Vertical lines run from the top edge to topTuchuHeight below the bottom grid row.
            int y1 = heightBetweenHLine * (leftText.length-1)+topTuchuHeight;
            canvas.drawLine(x1, 0,x1, y1,getHVLinePaint());

            String bottomText = String.valueOf(j);
            int bottomTextX = (int) (x1 - getTextPaint().measureText(bottomText) / 2);
            int bottomTextY = y1 + bottomTextAndLineSpace + topTuchuHeight;
            // Only the last label gets the unit suffix, and its x was centred using the plain
            // digit's width.
            if (j==5){
                bottomText = "5（周）";
            }
            if (j==0){
                fbrokenLineX = x1;
            }

            if (j==4){
                sbrokenLineX = x1;
            }
            canvas.drawText(bottomText,bottomTextX,bottomTextY,getTextPaint());
        }

        // Starts the animator only on the first draw; later draws just use the current fraction.
        if (!isBrokenLineAnimatorStart){
            isBrokenLineAnimatorStart = true;
            brokenLineAnimator.start();
        }

        drawBrokenLine(canvas,fbrokenLineX,fbrokenLineY,sbrokenLineX,sbrokenLineY);
    }

    private void drawBrokenLine(Canvas canvas,int fbrokenLineX,int fbrokenLineY,int sbrokenLineX,int sbrokenLineY){
        if (sbrokenLineX != 0){

            Path linePath = new Path();
            // Continues the first segment left to x = 0 at a slope of one row per column gap.
            // Example: a row height of 87, a gap of 150 and fbrokenLineX 180 give yy = 104.4 below
            // the lower corner.
            float yy = heightBetweenHLine*1.0f/widthBetweenVLine*fbrokenLineX;
            linePath.moveTo(0,fbrokenLineY + yy);
            linePath.lineTo(fbrokenLineX,fbrokenLineY+2);
            linePath.lineTo(sbrokenLineX,sbrokenLineY);
            linePath.lineTo(screenWidth,sbrokenLineY);


            getBrokenLinePaint().setColor(Color.WHITE);
            getBrokenLinePaint().setStrokeWidth(6);
            getBrokenLinePaint().setStyle(Paint.Style.STROKE);
            mPathMeasure.setPath(linePath,false);
            // Takes the first brokenLineValue share of the path's length, so at 0.5 the line
            // reaches its midpoint, and adds it to brokenLinePath, which is kept between frames.
            mPathMeasure.getSegment(0,brokenLineValue *mPathMeasure.getLength(),brokenLinePath,true);
            canvas.drawPath(brokenLinePath,getBrokenLinePaint());

            // The fill outline runs from the bottom-left corner up under the line and back down at
            // the right edge, nudged 2 px below the stroke.
            Path shadePath = new Path();
            shadePath.moveTo(0,getMeasuredHeight());
            shadePath.lineTo(0,fbrokenLineY + yy + 2);
            shadePath.lineTo(fbrokenLineX + 2,fbrokenLineY + 2);
            shadePath.lineTo(sbrokenLineX + 2,sbrokenLineY+2);
            shadePath.lineTo(screenWidth,sbrokenLineY+2);
            shadePath.lineTo(screenWidth,getMeasuredHeight());
            // The same PathMeasure is moved on and then pointed at the fill outline so the fill
            // grows by the same fraction as the line.
            mPathMeasure.nextContour();
            mPathMeasure.setPath(shadePath,false);
            mPathMeasure.getSegment(0,mPathMeasure.getLength() * brokenLineValue,shadoAnimatorPath,true);
            canvas.drawPath(shadoAnimatorPath,getShadeColorPaint(screenWidth, sbrokenLineY, screenWidth, getMeasuredHeight()));
        }

        // The final animator frame yields exactly 1.0, and any later redraw also calls the
        // listener again while the value stays at 1.
        if (brokenLineValue == 1.0f){
            iAnimatorDone.animatorFinish(fbrokenLineX,fbrokenLineY,sbrokenLineX,sbrokenLineY,heightBetweenHLine,widthBetweenVLine);
        }
    }


    /**
     * Builds a new paint and gradient on every call, fading from a solid blue at the first point
     * to fully transparent (0x00) at the second, clamped beyond both ends.
     */
    private Paint getShadeColorPaint(float x0,float y0,float x1,float y1){
        Shader mShader = new LinearGradient(x0,y0,x1,y1,
                new int[]{Color.parseColor("#3849a7"), 0x00},
                null, Shader.TileMode.CLAMP);
        Paint shadePaint = new Paint();
        shadePaint.setStyle(Paint.Style.FILL);
        shadePaint.setShader(mShader);
        return shadePaint;
    }

    private Paint getTextPaint(){
        if (textPaint == null){
            textPaint = new Paint();
            textPaint.setAntiAlias(true);
        }
        return textPaint;
    }

    private Paint getHVLinePaint(){
        if (hLinePaint == null){
            hLinePaint = new Paint();
            hLinePaint.setAntiAlias(true);
        }
        return hLinePaint;
    }

    private Paint getBrokenLinePaint(){
        if (brokenLinePaint == null){
            brokenLinePaint = new Paint();
            brokenLinePaint.setAntiAlias(true);
        }
        return brokenLinePaint;
    }

    /**
     * Lazily creates one anti-aliased paint with bitmap filtering and dithering for bitmap
     * drawing.
     */
    private Paint getHuihuiBmpPaint(){
        if (huihuiBmpPaint == null){
            huihuiBmpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            huihuiBmpPaint.setFilterBitmap(true);
            huihuiBmpPaint.setDither(true);
        }
        return huihuiBmpPaint;
    }

    /**
     * Receives the line's lower and upper corner points plus the row height and column gap, all in
     * pixels.
     */
    public interface IAnimatorDone{
        void animatorFinish(int onePointX,int onePointY, int endPointXX, int endPointY,
                            int heightBetweenHLine, int widthBetweenVLine);
    }

    /**
     * Only a rate above 8.5 replaces the top label, e.g. 9.25 becomes "9.25%". Since the label
     * width feeds the column gap, this must happen before drawing to shift the grid.
     */
    public void setMaxRate(double maxRate){
        if (Double.valueOf(maxRate) > Double.valueOf(8.5)){
            leftText[0] = maxRate+"%";
        }
    }
}
