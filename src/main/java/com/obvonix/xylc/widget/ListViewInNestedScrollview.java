/*
 * Makes a ListView report the full height of all its rows, so it can sit inside another scrolling
 * container that does the scrolling instead.
 */
package com.obvonix.xylc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动布局里的 ListView：一次量出全部条目的高度，自己不再滚动，由外层滚动。
 */
public class ListViewInNestedScrollview extends ListView {

    public ListViewInNestedScrollview(Context context) {
        super(context);
    }

    public ListViewInNestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInNestedScrollview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a MeasureSpec holds makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height is replaced; the parent's width spec passes through unchanged, so rows
        // are still laid out at the given width.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
