/*
 * Expandable list that tells PullToRefreshLayout when it sits at its top or bottom edge. It can
 * also replace its content with a single no-data placeholder row. canPullDown and canPullUp
 * compare the first or last visible row with the list's bounds, and an empty list allows both.
 * showNoData stores the activity and the application object, which NoDataAdapter reads when it
 * builds its row.
 */
package com.obvonix.xylc.widget.pullRefresh;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.XylcApplication;

import org.xutils.x;

/**
 * 可以判断列表是否滑到顶部或底部的ExpandableListView
 */
public class PullableExpandableListView extends ExpandableListView implements Pullable {
    private Activity mActivity;//哪一个容器活动
    private boolean mEnablePullLoad = true;//是否可以上拉加载
    /**
     * This is set only by showNoData, before the adapter that reads it is created.
     */
    private XylcApplication app;

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        if (getCount() == 0) {
            // 没有item的时候也可以下拉刷新
            return true;
        }
        // Child 0 is the first visible row, not adapter position 0. A top of at least 0 means that
        // row is not scrolled partly off the top.
        View first = getChildAt(0);
        // 滑到顶部了
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!mEnablePullLoad) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            // 滑到底部了
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            return last != null && last.getBottom() <= getMeasuredHeight();
        }
        return false;
    }

    /**
     * 设置上拉加载功能的启用与否
     */
    public void setPullLoadEnable(boolean isPullLoad) {
        mEnablePullLoad = isPullLoad;
    }

    /**
     * 显示无数据页面（占满列表剩下的高度）
     */
    public void showNoData(Activity activity) {
        // xUtils x.app() returns the registered Application, cast here to the class that holds
        // mScreenContentHeight and mStatusHeight.
        app = (XylcApplication) x.app();
        mActivity = activity;
        // This replaces whatever adapter was set, so showing real data again needs a new
        // setAdapter call.
        setAdapter(new NoDataAdapter());
    }

    class NoDataAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // 只有一个占位条目
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // There are no children, so the single group never expands and getChildView is never
            // asked for.
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // 内容高度减去标题栏，有头部条目时再减去头部高度
            int itemHeight = app.mScreenContentHeight - (int) app.getResources().getDimension(R.dimen.d50);
            // getChildCount counts only the rows attached right now, so the header is subtracted
            // only when it is the sole attached row.
            if (getChildCount() == 1) {
                itemHeight -= getChildAt(0).getHeight();
            }
            // From API 19, the d25 dimension is subtracted instead of mStatusHeight. Example: a
            // content height of 1800, d50 of 150 and d25 of 75 with no header give a 1575 px row.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                itemHeight -= (int) app.getResources().getDimension(R.dimen.d25);
            } else {
                itemHeight -= app.mStatusHeight;
            }
            // A new view is inflated on every call, and convertView is not reused.
            View inflate = View.inflate(mActivity, R.layout.no_data, null);
            LinearLayout linearLayout = inflate.findViewById(R.id.ll_item_on_data);
            // ll_noData is forced visible, and ll_item_on_data gets the computed height so the row
            // fills the remaining space.
            inflate.findViewById(R.id.ll_noData).setVisibility(View.VISIBLE);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            return inflate;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
