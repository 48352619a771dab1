/*
 * Builds a horizontal row widget with a separate left image, a left text, a right text and two
 * right-side images. It inflates its own layout, reads its styled attributes once, and binds those
 * values to the children, with reading done before binding. After construction, the setters act
 * directly on the bound child views.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

public class LeftImgRightTextView extends LinearLayout {
    private Context mContext;
    /**
     * Only when true is the divider looked up and shown; otherwise the line field stays null.
     */
    private boolean lineVisible = false;

    private int lineColor;
    private ImageView leftImg;
    private TextView leftTV;
    private TextView rightTV;
    private ImageView rightLeftIV;
    private ImageView rightRightIV;
    private View line;
    private String leftText;
    private String rightText;
    private float leftTextSize;
    private float rightTextSize;
    private int leftTextColor;
    private int rightTextColor;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private Drawable rightLeftIcon;
    public LeftImgRightTextView(Context context) {
        this(context, null);
    }

    public LeftImgRightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor path ends here, so the children are inflated and bound before any setter
     * runs.
     */
    public LeftImgRightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
        initView();

    }

    /**
     * The layout is inflated before initView looks up its children. Attributes are read by
     * position in the styleable array. A color or size of 0 counts as unset and keeps the layout's
     * value, so a fully transparent color cannot be chosen here.
     */
    private void init(AttributeSet attrs) {
        View.inflate(mContext, R.layout.layout_leftimg_righttext, this);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LeftImgRightTextView);
        lineVisible = typedArray.getBoolean(9,false);
        leftText = typedArray.getString(1);
        rightText = typedArray.getString(3);
        leftIcon = typedArray.getDrawable(8);
        rightIcon = typedArray.getDrawable(6);
        rightLeftIcon = typedArray.getDrawable(7);
        lineColor = typedArray.getColor(10,0);
        leftTextColor = typedArray.getColor(2,0);
        rightTextColor = typedArray.getColor(5,0);
        leftTextSize = typedArray.getDimension(0,0);
        rightTextSize = typedArray.getDimension(4,0);
        typedArray.recycle();
    }

    private void initView() {
        leftImg = findViewById(R.id.left_img);
        leftTV = findViewById(R.id.left_tv);
        rightTV = findViewById(R.id.right_tv);
        rightLeftIV = findViewById(R.id.right_left_img);
        rightRightIV = findViewById(R.id.right_right_img);
        if (lineVisible) {
            line = findViewById(R.id.line);
            line.setVisibility(VISIBLE);
            if (lineColor != 0) {
                line.setBackgroundColor(lineColor);
            }
        }
        leftTV.setText(leftText);
        if (leftTextColor != 0) {
            leftTV.setTextColor(leftTextColor);
        }
        // 0 means unset and keeps the layout's size; the attribute is read in pixels.
        if (leftTextSize != 0) {
            leftTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);
        }
        if (null != leftIcon) {
            // The icon goes into its own ImageView, which sizes it itself, so no bounds are set
            // here.
            leftImg.setImageDrawable(leftIcon);
        }
        rightTV.setText(rightText);
        if (rightTextColor != 0) {
            rightTV.setTextColor(rightTextColor);
        }
        if (rightTextSize != 0) {
            rightTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
        }
        if (null != rightIcon) {
            rightRightIV.setImageDrawable(rightIcon);
        }
        if (null != rightLeftIcon) {
            rightLeftIV.setImageDrawable(rightLeftIcon);
        }
    }
    public void setRightText(String text) {
        rightTV.setText(text);
    }
    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE; GONE also frees the image's space in the
     * row.
     */
    public void setLeftImgVisible(int visible) {
        leftImg.setVisibility(visible);
    }
    public void setLeftText(String text) {
        leftTV.setText(text);
    }
    /**
     * This value is read in sp by TextView.setTextSize(float), not in pixels like the XML
     * attribute.
     */
    public void setRightTextSize(int size) {
        rightTV.setTextSize(size);
    }
    public void setRightTextPadding(int left, int top, int right, int bottom) {
        rightTV.setPadding(left, top, right, bottom);
    }
    /**
     * The argument is always resolved as a drawable resource id, so it must name an existing
     * drawable.
     */
    public void setRightTextbg(int drawable) {
        rightTV.setBackgroundDrawable(mContext.getResources().getDrawable(drawable));
    }
    /**
     * Expects a color resource id, which is resolved through the resources, not a packed color
     * value.
     */
    public void setRightTextColor(int color) {
        rightTV.setTextColor(getResources().getColor(color));
    }
    public void setRightLeftVisible(int visible) {
        rightLeftIV.setVisibility(visible);
    }
}
