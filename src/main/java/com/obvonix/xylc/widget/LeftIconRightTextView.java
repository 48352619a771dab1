/*
 * Builds a horizontal row widget by inflating a fixed layout into itself and reading its styled
 * XML attributes once. It then pushes those values onto a left text view, a right text view and
 * two right-side image views. Attribute reading always runs before view binding, because binding
 * uses the values read and looks up children that the inflation created. After construction, the
 * public setters change the right-hand text, image and visibility directly on the bound children.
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

public class LeftIconRightTextView extends LinearLayout {
    private Context mContext;
    /**
     * Only when true is the divider looked up and shown; otherwise the line field stays null.
     */
    private boolean lineVisible = false;

    private int lineColor;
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
    public LeftIconRightTextView(Context context) {
        this(context, null);
    }

    public LeftIconRightTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every creation path inflates and binds the children
     * before any setter can reach them.
     */
    public LeftIconRightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
        initView();

    }

    /**
     * Inflation must come first so the children exist for initView. Each attribute is read by its
     * position in the styleable array. A color of 0, which is also fully transparent, counts as
     * unset, and so does a size of 0; in both cases the layout's own value is kept.
     */
    private void init(AttributeSet attrs) {
        View.inflate(mContext, R.layout.layout_lefticon_righttext, this);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.LeftIconRightTextView);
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
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its minimum size; a 24x24 pixel icon gets bounds 0,0,24,24.
            leftIcon.setBounds(0,0,leftIcon.getMinimumWidth(),leftIcon.getMinimumHeight());
            leftTV.setCompoundDrawables(leftIcon,null,null,null);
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
    public void setRightImg(Drawable drawable) {
        rightRightIV.setImageDrawable(drawable);
    }
    public void setRightText(String text) {
        rightTV.setText(text);
    }
    public void setLeftText(String text) {
        leftTV.setText(text);
    }
    /**
     * Unlike the XML attribute, this value goes through TextView.setTextSize(float), so it is read
     * in sp, not pixels.
     */
    public void setRightTextSize(int size) {
        rightTV.setTextSize(size);
    }
    public void setRightTextPadding(int left, int top, int right, int bottom) {
        rightTV.setPadding(left, top, right, bottom);
    }
    /**
     * An Integer is taken as a drawable resource id; any other value, including null, clears the
     * background.
     */
    public void setRightTextbg(Object drawable) {
        if (drawable instanceof Integer) {
            rightTV.setBackgroundDrawable(mContext.getResources().getDrawable((int)drawable));
        } else {
            rightTV.setBackgroundDrawable(null);
        }
    }
    /**
     * Expects a color resource id, not a packed color value; the id is resolved through the
     * resources before it is applied.
     */
    public void setRightTextColor(int color) {
        rightTV.setTextColor(getResources().getColor(color));
    }
    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setRightLeftVisible(int visible) {
        rightLeftIV.setVisibility(visible);
    }
    public void setRightTextVisible(int visible) {
        rightTV.setVisibility(visible);
    }
    /**
     * Both INVISIBLE and GONE report false.
     */
    public boolean getRightTextVisible() {
        return rightTV.getVisibility() == VISIBLE;
    }
}
