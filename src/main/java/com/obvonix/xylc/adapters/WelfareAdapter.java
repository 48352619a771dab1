/*
 * Binds each welfare task row: its title, reward amount, an icon chosen by task type, and a button
 * that shows done or claim depending on taskState. The last row also shows the no-more footer. A
 * tap on an enabled button passes the row position to the OnWelfareItemClick given to the
 * constructor. notifyDataChanged swaps in a new list and redraws.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.base.WelfareBean;

import java.util.List;

/**
 * 福利中心列表适配器
 */

public class WelfareAdapter<T> extends NewBaseAdapter<T> {

    private ImageView welfareIcon;
    private TextView titleTV;
    private TextView descTV;
    private TextView welfareTV;
    private TextView noMoreTV;
    /**
     * Icons indexed by taskType minus one, so taskTypes 1 to 5 map to these five drawables in
     * order.
     */
    private int[] drawables =
            {R.drawable.ic_task1_n, R.drawable.ic_task5_n, R.drawable.ic_task6_n, R.drawable.ic_task7_n, R.drawable.safety_task};
    private OnWelfareItemClick onWelfareItemClick;

    public WelfareAdapter(Context context, List<T> list, OnWelfareItemClick onWelfareItemClick) {
        super(context, list);
        this.onWelfareItemClick = onWelfareItemClick;
    }

    /**
     * Replaces the inherited list before notifying, so the rebind reads the new items.
     */
    public void notifyDataChanged(List<T> list) {
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getContentView() {
        return R.layout.item_welfare;
    }

    @Override
    public void onInitView(View view, final int position) {
        WelfareBean bean = (WelfareBean) getItem(position);

        welfareIcon = getViewChild(view, R.id.welfare_icon);
        titleTV = getViewChild(view, R.id.welfare_title);
        descTV = getViewChild(view, R.id.welfare_desc);
        welfareTV = getViewChild(view, R.id.welfare_tv);
        noMoreTV = getViewChild(view, R.id.no_more_tv);

        titleTV.setText(bean.taskName);
        // Appending an empty string turns rewardMoney into a String before it goes to setText.
        descTV.setText(bean.rewardMoney + "");
        // E.g. taskType 3 picks ic_task6_n at index 2.
        welfareIcon.setImageResource(drawables[bean.taskType - 1]);
        // State "2" shows the task done; any other state shows it open, so a reused view keeps
        // nothing of the task it last showed.
        if ("2".equals(bean.taskState)) { //已完成
            welfareIcon.setAlpha(0.6f);
            welfareTV.setEnabled(false);
            welfareTV.setText("已完成");
            titleTV.setTextColor(context.getResources().getColor(R.color.color_adadad));
            descTV.setTextColor(context.getResources().getColor(R.color.color_d6d6d6));
        } else { //领取
            welfareIcon.setAlpha(1f);
            welfareTV.setEnabled(true);
            welfareTV.setText("领取");
            titleTV.setTextColor(context.getResources().getColor(R.color.color_333333));
            descTV.setTextColor(context.getResources().getColor(R.color.color_999999));
        }

        // Only the last position shows the footer; every other row hides it, so a reused view does
        // not keep it.
        if (position == getList().size() - 1) {
            noMoreTV.setVisibility(View.VISIBLE);
        } else {
            noMoreTV.setVisibility(View.GONE);
        }


        // A new listener is set on every bind so it captures this row's position; the disabled
        // button of a done task does not fire it.
        welfareTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onWelfareItemClick != null)
                    onWelfareItemClick.welfareItem(position);

            }
        });
    }

    /**
     * Callback for a tapped task button; index is the adapter position of that row.
     */
    public interface OnWelfareItemClick {
        void welfareItem(int index);

    }
}
