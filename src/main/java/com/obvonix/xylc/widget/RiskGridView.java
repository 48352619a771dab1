/*
 * A GridView that reports the full height of all its rows instead of a scrollable window, so it
 * can sit inside a scrolling parent.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class RiskGridView extends GridView {

    public RiskGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RiskGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiskGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size within the 30 bits a MeasureSpec leaves beside its mode.
        // AT_MOST 536870911 lets the grid measure every row.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
