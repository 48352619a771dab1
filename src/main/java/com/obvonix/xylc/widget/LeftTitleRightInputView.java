/*
 * Builds a form row from an inflated layout holding a title, an editable input, a clear button and
 * an error area, and forwards each setter to one of those child views. The two setErrorTip
 * overloads show the error area in one of two styles, and clearError and setErrorTipGone hide it
 * again. All child fields are bound in init, which every constructor reaches through chaining.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

public class LeftTitleRightInputView extends LinearLayout{
    private Context mContext;
    private TextView leftTitleTV;
    public EditText rightInputET;
    private ImageView clearImg;
    private View errorView;
    private TextView errorTipTV;
    private ImageView iconIV,erroIconIV;

    public LeftTitleRightInputView(Context context) {
        this(context,null);
    }

    public LeftTitleRightInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LeftTitleRightInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated views to this layout, so the findViewById
        // calls below can find them.
        inflate(mContext, R.layout.layout_lefttitle_rightinput,this);
        leftTitleTV = findViewById(R.id.left_title_tv);
        rightInputET = findViewById(R.id.right_input_et);
        clearImg = findViewById(R.id.clear_img);
        errorTipTV = findViewById(R.id.error_tip_tv);
        iconIV = findViewById(R.id.error_icon);
        erroIconIV = findViewById(R.id.error_icon2);
        errorView = findViewById(R.id.layout_error_tip);
        // Tapping the clear button empties only the input text and leaves any error tip showing.
        clearImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                rightInputET.setText("");
            }
        });
    }

    public void setLeftTitle(String text) {
        leftTitleTV.setText(text);
    }

    public void setRightHint(String hint) {
        rightInputET.setHint(hint);
    }

    public String getRightInput() {
        return rightInputET.getText().toString();
    }

    public void setRightInput(String input) {
        rightInputET.setText(input);
    }

    public void setInputType(int inputType) {
        rightInputET.setInputType(inputType);
    }

    public void setMaxLength(int length) {
        // setFilters replaces the whole filter array, so filters set earlier are dropped;
        // setMaxLength(11), for example, stops input at 11 characters.
        rightInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * Icon style shows the caller's image with 16 text in the color_333333 color, hiding the
     * second icon.
     */
    public void setErrorTip(int iconResourcse,String msg){
        errorView.setVisibility(VISIBLE);
        iconIV.setVisibility(VISIBLE);
        erroIconIV.setVisibility(GONE);
        iconIV.setImageResource(iconResourcse);
        errorTipTV.setText(msg);
        errorTipTV.setTextSize(16);
        errorTipTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
    }

    /**
     * Plain style hides the first icon and shows the second icon with 14 text in color_ff674e;
     * both overloads set both icons, so either one fully replaces the other.
     */
    public void setErrorTip(String msg){
        errorView.setVisibility(VISIBLE);
        iconIV.setVisibility(GONE);
        erroIconIV.setVisibility(VISIBLE);
        errorTipTV.setText(msg);
        errorTipTV.setTextSize(14);
        errorTipTV.setTextColor(mContext.getResources().getColor(R.color.color_ff674e));

    }

    /**
     * 设置右边清除按钮的隐藏显示
     */
    public void setRightClearVisible(int visibility){
        // Expects VISIBLE, INVISIBLE or GONE.
        clearImg.setVisibility(visibility);
    }

    /**
     * 去除错误提示
     */
    public void clearError(){
        errorView.setVisibility(GONE);
    }

    /**
     * 设置错误提示的隐藏
     */
    public void setErrorTipGone(){
        // Same effect as clearError.
        errorView.setVisibility(GONE);
    }
}
