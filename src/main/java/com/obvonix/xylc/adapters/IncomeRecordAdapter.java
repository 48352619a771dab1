/*
 * Shows income records in an expandable list grouped by time. Each IncomeRecord is a group titled
 * with its time, and its IncomeRecordBean entries are child rows showing remark, amount and date.
 * Each group view expands its own group when drawn, so the list acts as a flat list with section
 * headers. Child rows reuse recycled views through a holder kept in the view tag, while group rows
 * are inflated fresh on every call.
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
import com.obvonix.xylc.base.IncomeRecord;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;

import java.util.Date;
import java.util.List;

public class IncomeRecordAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Resources resources;
    private List<IncomeRecord> detailsTimes;
    private PullableExpandableListView expandableListView;

    public IncomeRecordAdapter(Context context, List<IncomeRecord> detailsTimes, PullableExpandableListView expandableListView) {
        super();
        this.context = context;
        this.detailsTimes = detailsTimes;
        this.expandableListView = expandableListView;
        resources = context.getResources();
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
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count and child lookup are delegated to the record's own list.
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

    /**
     * Calls expandGroup for the group being drawn, so every drawn group opens, and a collapsed
     * group reopens when it is redrawn; convertView is ignored and a new group view is inflated
     * each time.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 展开所有列表
        expandableListView.expandGroup(groupPosition);

        IncomeRecord record = (IncomeRecord) getGroup(groupPosition);

        View view = LayoutInflater.from(this.context).inflate(
                R.layout.item_fund_log_group, null, false);
        TextView group_title = view.findViewById(R.id.group_title);
        group_title.setText(record.getTime());//显示时间
        return view;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        IncomeRecord.IncomeRecordBean incomeRecordBean = (IncomeRecord.IncomeRecordBean) getChild(groupPosition, childPosition);

        final HolderView holder;
        // A new row stores its three text views in a HolderView tag; a recycled row takes them
        // back from the tag without looking them up again.
        if (convertView == null) {
            holder = new HolderView();
            convertView = RelativeLayout.inflate(context, R.layout.item_income_detail, null);
            holder.incomeTitleTV = convertView.findViewById(R.id.income_title);
            holder.moneyTV = convertView.findViewById(R.id.money_tv);
            holder.dateTV = convertView.findViewById(R.id.time_tv);

            convertView.setTag(holder);


        } else {
            holder = (HolderView) convertView.getTag();
        }

        holder.incomeTitleTV.setText(incomeRecordBean.remark);
        // money must be a numeric string, since Double.valueOf throws on null or unparseable text;
        // e.g. "12.5" is formatted by MoneyFormatUtil, then gets a plus sign in front and 元 after
        // it.
        holder.moneyTV.setText("+" + MoneyFormatUtil.format(Double.valueOf(incomeRecordBean.money)) + "元");
        // An empty or null time blanks the date and returns early, so a recycled row doesn't keep
        // an old date.
        if (TextUtils.isEmpty(incomeRecordBean.time)) {
            holder.dateTV.setText("");
            return convertView;
        }
        // A non-empty time is parsed by the Date(String) constructor, which throws on text it
        // can't parse, and is then shown as month-day hour:minute.
        holder.dateTV.setText(DateUtils.dateToString(new Date(incomeRecordBean.time), "MM-dd HH:mm"));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HolderView {

        private TextView incomeTitleTV;
        private TextView moneyTV;
        private TextView dateTV;

    }

}
