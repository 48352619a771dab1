/*
 * Shows the bill sub-type names in a RecyclerView and highlights the row at currentSelectedPos.
 * When a row is tapped, the adapter records its position, redraws every row so that only the new
 * one is highlighted, and then passes the position to the callback if one is set.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvonix.xylc.R;

import java.util.List;

/**
 * 账单类型菜单（收入/支出下的子类型）。点击一行即选中该行并回调其位置。
 */
public class BillsMenuAdapter extends RecyclerView.Adapter<BillsMenuAdapter.MenuHolder> {
    private Context mContext;
    private List<String> datas;
    /**
     * Public, and read on every bind; -1 highlights nothing.
     */
    public int currentSelectedPos = -1;//当前选中的位置，-1 为未选
    private OnClickCallback onClickCallback;

    public interface OnClickCallback {
        void onClick(int pos);
    }

    public BillsMenuAdapter(Context context, List<String> datas) {
        mContext = context;
        this.datas = datas;
    }

    /**
     * currentSelectedPos is not reset here, so the same index stays highlighted in the new list
     * even if it now names a different type.
     */
    public void setDatas(List<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bills_menu, parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(final MenuHolder holder, int position) {
        holder.titleTV.setText(datas.get(position));
        if (position == currentSelectedPos) {
            holder.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_ff674e));
        } else {
            holder.titleTV.setTextColor(mContext.getResources().getColor(R.color.color_333333));
        }
        // A new listener is set on each bind and replaces the one from an earlier bind of the same
        // holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current index when the tap happens, not the
                // index captured at bind time.
                currentSelectedPos = holder.getAdapterPosition();
                // A full refresh is needed so that the row highlighted before goes back to
                // color_333333.
                notifyDataSetChanged();
                if (onClickCallback != null) {
                    onClickCallback.onClick(currentSelectedPos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    static class MenuHolder extends RecyclerView.ViewHolder {
        TextView titleTV;

        MenuHolder(View itemView) {
            super(itemView);
            titleTV = itemView.findViewById(R.id.menu_title_tv);
        }
    }
}
