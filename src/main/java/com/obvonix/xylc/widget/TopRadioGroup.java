/*
 * Three text tabs in a horizontal layout whose labels, visibility and starting selection come from
 * TopRadioGroup XML attributes. The public methods select one tab by position and return its
 * label, or only read that label.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;

public class TopRadioGroup extends LinearLayout {
    private Context mContext;
    private String textF;
    private String textS;
    private String textT;
    private boolean firstVisible;
    private boolean secondVisible;
    private boolean thirdVisible;
    private boolean firstSelect;
    private boolean secondSelect;
    private boolean thirdSelect;
    private TextView firstTV;
    private TextView secondTV;
    private TextView thirdTV;

    public TopRadioGroup(Context context) {
        this(context, null);
    }

    public TopRadioGroup(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopRadioGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(attrs);

    }

    private void initView(AttributeSet attrs) {
        View.inflate(mContext, R.layout.layout_topradio, this);
        // Attributes are read by index in the styleable's declared order: three texts, then three
        // visibility flags, then three selection flags.
        TypedArray array = mContext.obtainStyledAttributes(attrs, R.styleable.TopRadioGroup);
        // getString returns null for an attribute that is not set, so a tab's label and the
        // strings returned for it can be null.
        textF = array.getString(0);
        textS = array.getString(1);
        textT = array.getString(2);
        // Tabs default to visible and unselected when the attribute is absent.
        firstVisible = array.getBoolean(3, true);
        secondVisible = array.getBoolean(4, true);
        thirdVisible = array.getBoolean(5, true);
        firstSelect = array.getBoolean(6, false);
        secondSelect = array.getBoolean(7, false);
        thirdSelect = array.getBoolean(8, false);

        array.recycle();
        initView();

    }

    private void initView() {
        firstTV = findViewById(R.id.first_tv);
        secondTV = findViewById(R.id.second_tv);
        thirdTV = findViewById(R.id.third_tv);
        firstTV.setText(textF);
        secondTV.setText(textS);
        thirdTV.setText(textT);
        // INVISIBLE rather than GONE keeps a hidden tab's space, so the other tabs do not shift.
        firstTV.setVisibility(firstVisible ? VISIBLE : INVISIBLE);
        secondTV.setVisibility(secondVisible ? VISIBLE : INVISIBLE);
        thirdTV.setVisibility(thirdVisible ? VISIBLE : INVISIBLE);
        radioBtnSelected(firstSelect, secondSelect, thirdSelect);

    }

    /**
     * Sets each tab's selected state as given. Nothing prevents several tabs, or none, from being
     * selected together.
     */
    public void radioBtnSelected(boolean f, boolean s, boolean t) {
        firstTV.setSelected(f);
        secondTV.setSelected(s);
        thirdTV.setSelected(t);
    }

    /**根据tab位置设置默认选中
     * @param position
     */
    public String setDefaultSelect(int position) {
        // Positions 0 to 2 select exactly that tab. Any other position leaves the selection
        // unchanged and returns an empty string.
        String state ="";
        switch (position){
            case 0:
                radioBtnSelected(true, false, false);
                state = textF;
                break;
            case 1:
                radioBtnSelected( false,true, false);
                state = textS;
                break;
            case 2:
                radioBtnSelected( false,false, true);
                state = textT;
                break;
        }
        return state;
    }


    /**获取tab的文本
     * @param position
     * @return
     */
    public String getTextSelect(int position) {
        // Same mapping as setDefaultSelect but without changing selection. For example, position 1
        // gives textS and position 5 gives an empty string.
        String state ="";
        switch (position){
            case 0:
                state = textF;
                break;
            case 1:
                state = textS;
                break;
            case 2:
                state = textT;
                break;
        }
        return state;
    }
}
