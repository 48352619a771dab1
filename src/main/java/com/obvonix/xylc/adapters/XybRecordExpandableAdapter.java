/*
 * Binds grouped money records to an expandable list. Each group is an LqbDetailsTime shown as a
 * title row, and each child is cast to MoneyRecordBean and drawn as a record row. Groups are
 * expanded on the passed list view as their rows are drawn, so children show without tapping a
 * header. A record's operationType decides which parts of its row appear and what a tap does: it
 * either toggles an inline detail panel or opens XybInOutProgressActivity. The open state of that
 * panel is kept on the bean, so it survives view recycling.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.activities.XybInOutProgressActivity;
import com.obvonix.xylc.base.LqbDetailsTime;
import com.obvonix.xylc.base.MoneyRecordBean;
import com.obvonix.xylc.utils.DateUtils;
import com.obvonix.xylc.utils.MoneyFormatUtil;
import com.obvonix.xylc.widget.pullRefresh.PullableExpandableListView;

import java.util.Date;
import java.util.List;

public class XybRecordExpandableAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LqbDetailsTime>  detailsTimes;
    private Resources resources;
    private PullableExpandableListView expandableListView;
    private Drawable exMoneyDrawable;
    private Drawable arrowRightDrawable;
    public int child_groupId = -1;//当前选中的分组Id
    public int child_childId = -1;//当前选中的某个分组下的子项Id
    private HolderView holder = null;
    public XybRecordExpandableAdapter(Context context, List<LqbDetailsTime> detailsTimes, PullableExpandableListView expandableListView) {
        this.context = context;
        this.detailsTimes = detailsTimes;
        this.expandableListView = expandableListView;
        resources = context.getResources();
        exMoneyDrawable = resources.getDrawable(R.drawable.ex_money);
        exMoneyDrawable.setBounds(0, 0, exMoneyDrawable.getMinimumWidth(), exMoneyDrawable.getMinimumHeight());
        arrowRightDrawable = resources.getDrawable(R.drawable.arrow_right);
        arrowRightDrawable.setBounds(0, 0, arrowRightDrawable.getMinimumWidth(), arrowRightDrawable.getMinimumHeight());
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
    public View getGroupView (int groupPosition, boolean isExpanded, View convertView, ViewGroup
            parent) {
        // Expanding on every draw means any group whose header is drawn is expanded again, even
        // after a collapse.
        expandableListView.expandGroup(groupPosition);
        LqbDetailsTime group = (LqbDetailsTime) getGroup(groupPosition);
        LayoutInflater factory = LayoutInflater.from(context);
        // A new header view is inflated on each call and convertView is ignored, so header rows
        // are never recycled.
        View groupView=factory.inflate(R.layout.item_fund_log_group, null,false);
        TextView group_title = groupView.findViewById(R.id.group_title);
        group_title.setText(group.getTime());
        return groupView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // The cast throws ClassCastException if the group's list holds anything other than a
        // MoneyRecordBean.
        final MoneyRecordBean bean = (MoneyRecordBean) getChild(groupPosition, childPosition);
        // Holder pattern: a new row inflates the layout and caches its text views in the tag, and
        // a recycled row reads them back.
        if (convertView == null) {
            holder = new HolderView();
            convertView = RelativeLayout.inflate(context,
                    R.layout.item_xybrecord_child, null);
            holder.child_money = convertView.findViewById(R.id.child_money);
            holder.child_type = convertView.findViewById(R.id.child_type);
            holder.child_time = convertView.findViewById(R.id.child_time);
            holder.expIconTV = convertView.findViewById(R.id.exp_icon_tv);
            holder.totalMoneyTV = convertView.findViewById(R.id.total_money_tv);
            holder.rollinTimeTV = convertView.findViewById(R.id.rollin_time_tv);
            holder.rolloutTimeTV = convertView.findViewById(R.id.rollout_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }
        // These two views are looked up on every bind rather than cached. The click listener below
        // captures them so it acts on this row's own views.
        final View rolloutDetail = convertView.findViewById(R.id.rollout_detail);
        final ImageView arrowIV = convertView.findViewById(R.id.arrow_ic);
        // A recycled row may still carry the visibility set for an earlier record. So the exp icon
        // and arrow are hidden first, and the operationType switch turns them back on where
        // needed.
        holder.expIconTV.setVisibility(View.GONE);
        arrowIV.setVisibility(View.INVISIBLE);
        // The panel and arrow follow the bean's showRolloutDetail flag, so a record opened earlier
        // stays open when its row is rebound.
        rolloutDetail.setVisibility(bean.showRolloutDetail ? View.VISIBLE : View.GONE);
        arrowIV.setImageResource(bean.showRolloutDetail ? R.drawable.arrow_down : R.drawable.arrow_right);
        holder.child_type.setText(bean.remark);
        if(!TextUtils.isEmpty(bean.createTime)){
            holder.rollinTimeTV.setText(DateUtils.dateToString(new Date(bean.createTime),"yyyy-MM-dd HH:mm:ss"));
        }
        if(!TextUtils.isEmpty(bean.interestedTime)){
            holder.rolloutTimeTV.setText(DateUtils.dateToString(new Date(bean.interestedTime),"yyyy-MM-dd HH:mm:ss"));
        }
        // Only a negative inXybAmount hides the total line. Zero or more shows it formatted, so an
        // amount of 0 is still displayed.
        if(bean.inXybAmount<0){
            holder.totalMoneyTV.setVisibility(View.GONE);
        }else{
            holder.totalMoneyTV.setVisibility(View.VISIBLE);
            holder.totalMoneyTV.setText(MoneyFormatUtil.format(bean.inXybAmount));
        }
        // Example: type 6 or 8 hides the total line even if it was just shown and reveals the exp
        // icon. Type 7 reveals the arrow. Any other type keeps the reset defaults.
        switch (bean.operationType){
            case 6:
                holder.totalMoneyTV.setVisibility(View.GONE);
                holder.expIconTV.setVisibility(View.VISIBLE);
                break;
            case 7:
                arrowIV.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.totalMoneyTV.setVisibility(View.GONE);
                holder.expIconTV.setVisibility(View.VISIBLE);
                break;
        }
        setMoneyUpandDown(bean.operationType,holder.child_money,bean.amount);
        if(!TextUtils.isEmpty(bean.createTime)) {
            holder.child_time.setText(DateUtils.dateToString(new Date(bean.createTime), "MM-dd HH:mm"));
        }

        // A new listener replaces the old one on each bind, so a recycled row always acts on its
        // current bean.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Type 7 flips the bean flag and the panel together, keeping them in step for
                // later rebinds. Type 5 passes the bean to XybInOutProgressActivity under the key
                // record_bean. Other types do nothing on tap.
                if (bean.operationType==7) {
                    if(!bean.showRolloutDetail){
                        rolloutDetail.setVisibility(View.VISIBLE);
                        bean.showRolloutDetail = true;
                        arrowIV.setImageResource(R.drawable.arrow_down);
                    }else{
                        rolloutDetail.setVisibility(View.GONE);
                        bean.showRolloutDetail = false;
                        arrowIV.setImageResource(R.drawable.arrow_right);
                    }
                } else if (bean.operationType == 5) {
                    context.startActivity(new Intent(context, XybInOutProgressActivity.class).putExtra("record_bean", bean));
                }

            }
        });
        return convertView;
    }

    /**
     * Types 7 and 8 get a leading minus and color_2e8200; every other type gets a plus and
     * color_ff8546. For example, type 8 with money 50 becomes "-" + MoneyFormatUtil.format(50) +
     * "元". The sign comes only from type, never from money's own sign.
     */
    public void setMoneyUpandDown(int type,TextView textView,double money){
        switch (type){
            case 7://转出详情
            case 8://扣减体验金
                textView.setText("-"+MoneyFormatUtil.format(money)+"元");
                textView.setTextColor(resources.getColor(R.color.color_2e8200));
                break;
            default:
                textView.setText("+"+MoneyFormatUtil.format(money)+"元");
                textView.setTextColor(resources.getColor(R.color.color_ff8546));
                break;
        }
    }

    private class HolderView {
        private TextView child_type, child_money,child_time,expIconTV,totalMoneyTV,rollinTimeTV,rolloutTimeTV;
    }
}
