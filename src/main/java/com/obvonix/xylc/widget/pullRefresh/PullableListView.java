/*
 * Extends ListView with the pull checks that a refresh container can query. canPullDown is true
 * when the list is empty or scrolled fully to its top, and canPullUp when it is empty or its last
 * row's bottom lies within the view; a flag the host can switch off gates each check. showNoData
 * installs a one-row adapter whose row fills the remaining screen height with an empty-state
 * layout. The text, image and button behaviour of that layout depend on the activity passed in.
 */
package com.obvonix.xylc.widget.pullRefresh;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvonix.xylc.MainTabActivity;
import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.MyInvestmentActivity;
import com.obvonix.xylc.activities.XylcApplication;

import org.xutils.x;

/**
 *
 * 可以判断列表是否滑到顶部或底部的ListView
 */
public class PullableListView extends ListView implements Pullable {
    private       int             mItemHeight;//没有数据时初始化适配器 得到条目的高度 调整条目位置
    private       Activity        mActivity;//哪一个容器活动
    private       boolean         mEnablePullRefresh = true;//是否可以下拉刷新 true 可以 false 不可以
    private       boolean         mEnablePullLoad    = true;//是否可以上拉加载 true 可以 false 不可以
    private       XylcApplication app;//自己Application


    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * ListView控件位置发生变化
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    @Override
    public boolean canPullDown() {
        if (mEnablePullRefresh) {
            int position = getFirstVisiblePosition();
            View view    = getChildAt(0);
            // An empty list counts as being at the top; otherwise the first adapter position must
            // be showing and its child must not be scrolled above the list's top edge.
            if (getCount() == 0) {
                // 没有item的时候也可以下拉刷新
                return true;
            } else if (position == 0 && view != null && view.getTop() >= 0) {
                // 滑到ListView的顶部了
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean canPullUp() {
        // Reaching the last position is not enough: its child, found by subtracting the first
        // visible position, must also end at or above the measured height, so a partly hidden last
        // row blocks pulling up.
        if (mEnablePullLoad) {
            if (getCount() == 0) {
                // 没有item
                return true;
            } else if (getLastVisiblePosition() == (getCount() - 1)) {
                // 滑到底部了
                if (getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                        && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置ListView的下拉刷新功能的启用与否
     *
     * @param isPullRefresh 是否允许下拉刷新
     */
    public void setPullRefreshEnable(boolean isPullRefresh) {
        mEnablePullRefresh = isPullRefresh;
    }

    /**
     * 设置ListView的上拉加载功能的启用与否
     *
     * @param isPullLoad 是否允许上拉加载
     */
    public void setPullLoadEnable(boolean isPullLoad) {
        mEnablePullLoad = isPullLoad;
    }

    /**
     * 初始化空数据适配器  得到条目显示的高度 和 位置
     *
     * @param activity 所在的容器活动
     */
    public void showNoData(Activity activity) {
        // Must run before the adapter draws, because getView reads app and mActivity set here; the
        // application object comes from xUtils.
        app       = (XylcApplication) x.app();
        mActivity = activity;
        setAdapter(new NoDataAdapter());
    }


    /**
     * Reports one row that is not enabled, so the empty-state view is shown but cannot be selected
     * as a list item.
     */
    class NoDataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int         childCount    = getChildCount();
            int         tabBottomHigh = (int) app.getResources().getDimension(R.dimen.d55);
            int         titleHigh     = app.mStatusHeight;
            // With exactly one child already laid out, taken as the header, the row height is the
            // content height minus that header, then minus the tab bar for MainTabActivity or the
            // title bar otherwise; without it, MainTabActivity loses both tab bar and title and
            // other activities only the title.
            int         titleH        = (int) app.getResources().getDimension(R.dimen.d50);
            //没有数据展示默认或者 子条目刚开始适配过 从新考虑条目的高度
            if ((childCount == 1)) {
                //获取第一个头条目
                View headView = PullableListView.this.getChildAt(0);    // 获取ListView第一个子View, 就是ListHeaderView
                //条目考虑为刚刚适配过的 要算减去头条目
                mItemHeight = app.mScreenContentHeight - headView.getHeight();
                //判断哪一个容器
                if (mActivity instanceof MainTabActivity) {
                    mItemHeight = mItemHeight - tabBottomHigh;
                } else {
                    mItemHeight = mItemHeight - titleH;
                }
            } else {//没有适配子条目
                mItemHeight = app.mScreenContentHeight;
                if (mActivity instanceof MainTabActivity) {
                    mItemHeight = mItemHeight - tabBottomHigh - titleH;
                } else {
                    mItemHeight = mItemHeight - titleH;
                }
            }
            // KitKat and later subtract the fixed d25 dimension, earlier releases the stored
            // status bar height. Example: content height 1800 px, header 300, d55 resolving to 165
            // and d25 to 75 gives 1800 - 300 - 165 - 75 = 1260 px for MainTabActivity on KitKat or
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int dimension = (int) app.getResources().getDimension(R.dimen.d25);
                mItemHeight = mItemHeight - dimension;
            } else {
                mItemHeight = mItemHeight - titleHigh;
            }
            // A fresh view is inflated on every call; convertView is not reused.
            View inflate = View.inflate(mActivity, R.layout.no_data, null);
            //获取空数据页面的根布局
            LinearLayout linearLayout = inflate.findViewById(R.id.ll_item_on_data);
            LinearLayout llNoData     = inflate.findViewById(R.id.ll_noData);
            llNoData.setVisibility(View.VISIBLE);
            TextView  tvNoDataContent = inflate.findViewById(R.id.tv_noDataContent);//文本
            ImageView lmageLmm        = inflate.findViewById(R.id.lmage_lmm);//图片
            if (mActivity instanceof MainTabActivity) {
                // An empty listener makes the image take taps without doing anything.
                lmageLmm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else if (mActivity instanceof MyInvestmentActivity) {
                lmageLmm.setOnClickListener(null);
                tvNoDataContent.setText("暂无投资项目");
                Button btInvestment = inflate.findViewById(R.id.bt_investment);//投资项目按钮
                btInvestment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to MainTabActivity with an update action, the refresh flag off
                        // and fragment index 1, then finishes the current activity.
                        Intent intent = new Intent(mActivity, MainTabActivity.class);
                        intent.setAction("update_xydingqi");
                        intent.putExtra("is_refresh_data", false);
                        intent.putExtra("change_to_fragment", 1);
                        mActivity.startActivity(intent);
                        mActivity.finish();
                    }
                });
                btInvestment.setVisibility(View.VISIBLE);
            } else {
                lmageLmm.setOnClickListener(null);
            }
            // The computed height goes onto the inner ll_item_on_data layout, not onto the
            // returned root view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
            linearLayout.setLayoutParams(params);
            return inflate;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }
}
