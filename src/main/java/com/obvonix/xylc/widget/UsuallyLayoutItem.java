/*
 * Inflates a settings-row layout into itself, then reads the optional uliTitle and uliLeftIcon
 * attributes from XML and applies them to the title text and left icon. The whole row is
 * clickable, and the icon can be changed later through setImageContentrResourceL, which hides it
 * for resource id 0.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

/**
 * 设置页常用的一行：左图标 + 标题 + 右箭头。标题和左图标取自 XML 属性
 */
public class UsuallyLayoutItem extends LinearLayout {
    private ImageView leftImg;
    private TextView titleTV;

    public UsuallyLayoutItem(Context context) {
        this(context, null);
    }

    public UsuallyLayoutItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UsuallyLayoutItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // 整行可点击，点击交给调用方设置的监听
        setClickable(true);
        inflate(context, R.layout.layout_usually_item, this);
        leftImg = findViewById(R.id.uli_left_img);
        titleTV = findViewById(R.id.uli_title_tv);

        // When the view is built from code attrs is null; every attribute then reads as its
        // default, so the title keeps its inflated text and the icon is hidden.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UsuallyLayoutItem);
        String title = array.getString(R.styleable.UsuallyLayoutItem_uliTitle);
        int leftIcon = array.getResourceId(R.styleable.UsuallyLayoutItem_uliLeftIcon, 0);
        // recycle must come after the last read, since the TypedArray cannot be used once it is
        // recycled.
        array.recycle();

        if (title != null) {
            titleTV.setText(title);
        }
        setImageContentrResourceL(leftIcon);
    }

    /**
     * 设置左边图标，0 为不显示
     */
    public void setImageContentrResourceL(int resId) {
        if (resId == 0) {
            leftImg.setVisibility(View.GONE);
        } else {
            leftImg.setVisibility(View.VISIBLE);
            leftImg.setImageResource(resId);
        }
    }
}
