/*
 * Builds a form row for whole-number input: a vertical layout with a title, an EditTextInteger
 * field, a clear button and an error panel, with setters that pass calls on to those children. The
 * constructors all end in init, which looks up every child view that the setters use afterwards.
 * The clear button empties the field and also hides the error panel. The two setErrorTip overloads
 * share one text view and differ in icon, size and colour.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.widget.keyboard.input.EditTextInteger;

public class IntegerInputView extends LinearLayout {
    private Context mContext;

    private TextView leftTitleTV;
    /**
     * Public, so callers can use the field directly and skip the wrappers.
     */
    public EditTextInteger rightInputET;
    private ImageView clearImg;
    private TextView errorTipTV;
    /**
     * iconIV takes a caller-supplied drawable and erroIconIV keeps the layout's icon; each
     * setErrorTip overload shows exactly one of them.
     */
    private ImageView iconIV;
    private ImageView erroIconIV;
    private View errorView;

    public IntegerInputView(Context context) {
        this(context, null);
    }

    public IntegerInputView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IntegerInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this view, so the lookups below find its children. An id
        // that is missing from the layout would leave that field null and make the later setters
        // throw.
        inflate(mContext, R.layout.layout_integer_input, this);
        leftTitleTV = findViewById(R.id.left_title_tv);
        rightInputET = findViewById(R.id.right_input_et1);
        clearImg = findViewById(R.id.clear_img);
        errorTipTV = findViewById(R.id.error_tip_tv);
        iconIV = findViewById(R.id.error_icon);
        erroIconIV = findViewById(R.id.error_icon2);
        errorView = findViewById(R.id.layout_error_tip);
        clearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field is taken to end the error, so the panel is hidden too, and an
                // old message does not stay under an empty input.
                rightInputET.setText("");
                errorView.setVisibility(GONE);
            }
        });
    }

    public void setLeftTitle(String title){
        leftTitleTV.setText(title);
    }

    public void setRightHint(String hint){
        rightInputET.setHint(hint);
    }
    public String getRightInput() {
        return rightInputET.getText().toString();
    }

    public void setRightInput(String rightInput) {
        rightInputET.setText(rightInput);
    }

    public void setInputType(int type){
        rightInputET.setInputType(type);
    }

    /**
     * This replaces every existing input filter on the field with a single length cap; maxLength 9
     * allows at most 9 characters.
     */
    public void setMaxLength(int maxLength){
        rightInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * A neutral-style tip: the given drawable at 16sp in color_333333.
     */
    public void setErrorTip(int errorIcon,String error){
        errorView.setVisibility(VISIBLE);
        iconIV.setVisibility(VISIBLE);
        erroIconIV.setVisibility(GONE);
        iconIV.setImageResource(errorIcon);
        errorTipTV.setText(error);
        errorTipTV.setTextSize(16);
        errorTipTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
    }

    /**
     * An error-style tip: the layout's own icon, with 14sp text in color_ff674e.
     */
    public void setErrorTip(String error){
        errorView.setVisibility(VISIBLE);
        iconIV.setVisibility(GONE);
        erroIconIV.setVisibility(VISIBLE);

        errorTipTV.setText(error);
        errorTipTV.setTextSize(14);
        errorTipTV.setTextColor(mContext.getResources().getColor(R.color.color_ff674e));
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setRightClearVisible(int visible){
        clearImg.setVisibility(visible);
    }

    public void clearError(){
        errorView.setVisibility(GONE);
    }

    /**
     * Does the same as clearError: it hides the panel but keeps its contents.
     */
    public void setErrorTipGone(){
        errorView.setVisibility(GONE);
    }

    public void hideKeyboard(){
        rightInputET.hideKeyboard();
    }
}
