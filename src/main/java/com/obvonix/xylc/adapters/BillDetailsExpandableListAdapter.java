/*
 * Feeds a PullableExpandableListView with bills grouped by month. getGroupView expands each group
 * as it is drawn, so the list is always fully open. getChildView fills a reused row, gives the
 * amount a sign and colour based on the bill type, and shows the detail block only for the child
 * at child_groupId and child_childId. Both selection fields are public and are read again on every
 * bind; while either is -1, their starting value, no child shows details. Group and child ids are
 * their positions.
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
import com.obvonix.xylc.base.BillDetails;
import com.obvonix.xylc.base.BillDetailsTime;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;

import java.util.Date;
import java.util.List;

/**
 * 账单明细适配器：分组为月份，子项为当月账单。
 * 选中的子项（child_groupId / child_childId）展开显示余额、备注和申请时间。
 * type 为账单类型（同账单菜单的类型码），提现 18、投资咸鱼定期 11、转入咸鱼宝 15 为支出，其余为收入；
 * money 为金额绝对值，正负号由 type 决定。
 */
public class BillDetailsExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Resources resources;
    private List<BillDetailsTime> detailsTimes;
    private PullableExpandableListView expandableListView;
    /**
     * This field, together with child_childId, is compared with the row position on each bind. The
     * list has to be redrawn after either one changes for the new selection to appear.
     */
    public int child_groupId = -1;//当前选中的分组Id
    public int child_childId = -1;//当前选中的某个分组下的子项Id

    public BillDetailsExpandableListAdapter(Context context, List<BillDetailsTime> detailsTimes, PullableExpandableListView expandableListView) {
        this.context = context;
        this.detailsTimes = detailsTimes;
        this.expandableListView = expandableListView;
        // Kept so colours can be looked up on each child bind without fetching resources again.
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
        return detailsTimes.get(groupPosition).getBillDetails().size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return detailsTimes.get(groupPosition).getBillDetails().get(childPosition);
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
        // 分组始终展开
        expandableListView.expandGroup(groupPosition);
        BillDetailsTime group = (BillDetailsTime) getGroup(groupPosition);
        View view = LayoutInflater.from(context).inflate(R.layout.item_fund_log_group, null, false);
        TextView group_title = view.findViewById(R.id.group_title);
        // The header shows the group's month label, which is in the "yyyy年MM月" form produced by
        // BillDetailsTime.
        group_title.setText(group.getTime());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        BillDetails bill = (BillDetails) getChild(groupPosition, childPosition);
        HolderView holder;
        // Child views are found once when a row is first created and kept in a holder in the
        // view's tag; a reused row takes the holder back from its tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = RelativeLayout.inflate(context, R.layout.item_bill_detail_child, null);
            holder.child_type = convertView.findViewById(R.id.child_type);
            holder.child_money = convertView.findViewById(R.id.child_money);
            holder.child_time = convertView.findViewById(R.id.child_time);
            holder.detailLayout = convertView.findViewById(R.id.bill_detail_layout);
            holder.totalTV = convertView.findViewById(R.id.bill_total_tv);
            holder.noteTV = convertView.findViewById(R.id.bill_note_tv);
            holder.applyTimeTV = convertView.findViewById(R.id.bill_apply_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        holder.child_type.setText(bill.remark);
        // For type 18 with money 100, the row shows "-" plus MoneyFormatUtil.format(100) plus 元 in
        // color_2e8200. Any other type shows "+" in color_ff8546, because money holds only the
        // size of the amount.
        if (isExpense(bill.type)) {
            holder.child_money.setText("-" + MoneyFormatUtil.format(bill.money) + "元");
            holder.child_money.setTextColor(resources.getColor(R.color.color_2e8200));
        } else {
            holder.child_money.setText("+" + MoneyFormatUtil.format(bill.money) + "元");
            holder.child_money.setTextColor(resources.getColor(R.color.color_ff8546));
        }
        // bill.time is parsed with Date(String) and shown as month-day hour:minute; an empty value
        // leaves the field blank.
        holder.child_time.setText(TextUtils.isEmpty(bill.time) ? ""
                : DateUtils.dateToString(new Date(bill.time), "MM-dd HH:mm"));

        // 选中的子项显示详情
        bill.showDetail = groupPosition == child_groupId && childPosition == child_childId;
        // showDetail is written onto the bean on every bind, so it reflects the selection fields
        // as of the last draw. The hide branch is required because a reused row may still be
        // showing another bill's details.
        if (bill.showDetail) {
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.totalTV.setText(MoneyFormatUtil.format(bill.total) + "元");
            // A missing note or apply time shows "--" rather than an empty field, so the detail
            // block keeps its layout.
            holder.noteTV.setText(TextUtils.isEmpty(bill.note) ? "--" : bill.note);
            holder.applyTimeTV.setText(TextUtils.isEmpty(bill.applyTime) ? "--"
                    : DateUtils.dateToString(new Date(bill.applyTime), "yyyy-MM-dd HH:mm:ss"));
        } else {
            holder.detailLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    //支出类：提现、投资咸鱼定期、转入咸鱼宝
    private boolean isExpense(int type) {
        // Only these three codes count as spending; every other code, including any unknown one,
        // is shown as income.
        return type == 18 || type == 11 || type == 15;
    }

    private class HolderView {
        private TextView child_type, child_money, child_time, totalTV, noteTV, applyTimeTV;
        private View detailLayout;
    }
}
