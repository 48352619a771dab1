/*
 * Shows money records grouped by time in an expandable list: each LqbDetailsTime is a group headed
 * by its time text, and each of its MoneyRecordBean entries is a child row. A child row shows a
 * label picked from typeArrayList by optType, a signed and coloured amount from setMoneyUpandDown,
 * and the formatted optTime. getGroupView expands each group it draws through the list view passed
 * to the constructor, so drawn groups appear open.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.LqbDetailsTime;
import com.obvonix.xylc.base.MoneyRecordBean;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 体验金明细适配器
 */

public class TyjRecordExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LqbDetailsTime> detailsTimes;
    private PullableExpandableListView expandableListView;
    public int child_groupId = -1;
    public int child_childId = -1;
    private Resources resources;
    /**
     * Labels for optType 1, 2 and 3 in that order; getOperationType reads index type minus one.
     */
    private ArrayList<String> typeArrayList = new ArrayList<>();

    public TyjRecordExpandableAdapter(Context context, List<LqbDetailsTime> detailsTimes, PullableExpandableListView expandableListView) {
        this.context = context;
        this.detailsTimes = detailsTimes;
        this.expandableListView = expandableListView;
        resources = context.getResources();
        typeArrayList.add("赠送体验金");
        typeArrayList.add("体验金转入咸鱼宝");
        typeArrayList.add("体验金过期");
    }

    @Override
    public int getGroupCount() {
        return detailsTimes.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return detailsTimes.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions within the list.
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return detailsTimes.get(groupPosition).getListSize();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return detailsTimes.get(groupPosition).getContactItemByIndex(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Expands the group each time its header is drawn, so every drawn group is shown open.
        expandableListView.expandGroup(groupPosition);
        LqbDetailsTime lqbDetailsTime = (LqbDetailsTime) getGroup(groupPosition);
        // A new header view is inflated on every call; convertView is not reused for groups.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_log_group, null, false);
        TextView group_title = convertView.findViewById(R.id.group_title);
        group_title.setText(lqbDetailsTime.getTime());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        MoneyRecordBean lqbDetails = (MoneyRecordBean) getChild(groupPosition, childPosition);
        HolderView holder;

        // Child rows reuse convertView and keep their three TextViews in a HolderView tag, so
        // findViewById runs only when a row is first inflated.
        if (null == convertView) {
            holder = new HolderView();

            convertView = RelativeLayout.inflate(context, R.layout.item_fund_log_child, null);

            holder.child_money = convertView.findViewById(R.id.child_money);
            holder.child_type = convertView.findViewById(R.id.child_type);
            holder.child_time = convertView.findViewById(R.id.child_time);

            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        holder.child_type.setText(getOperationType(lqbDetails.optType));
        setMoneyUpandDown(lqbDetails.optType, holder.child_money, lqbDetails.optMoney);
        // The time is set only when optTime is non-empty; it is turned into a Date and shown as
        // month-day hour:minute, e.g. 03-07 14:05.
        if (!TextUtils.isEmpty(lqbDetails.optTime)) {
            holder.child_time.setText(DateUtils.dateToString(new Date(lqbDetails.optTime), "MM-dd HH:mm"));

        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HolderView {
        private TextView child_money, child_type, child_time;
    }

    private String getOperationType(int code) {
        // Type 1 gives the first label, 2 the second and 3 the third; any type above the list size
        // of three gives an empty string.
        return (code > typeArrayList.size()) ? "" : typeArrayList.get(code - 1);
    }

    private void setMoneyUpandDown(int code, TextView money_tv, double money) {
        // Type 1 shows a plus sign in color_ff674e, and types 2 and 3 a minus sign in
        // color_40c559; e.g. type 2 with 50.0 shows "-" followed by MoneyFormatUtil.format(50.0).
        // Other types leave text and colour unchanged.
        if (code == 1) {
            money_tv.setText("+" + MoneyFormatUtil.format(money));
            money_tv.setTextColor(resources.getColor(R.color.color_ff674e));

        } else if (code == 2 || code == 3) {
            money_tv.setText("-" + MoneyFormatUtil.format(money));
            money_tv.setTextColor(resources.getColor(R.color.color_40c559));
        }
    }
}
