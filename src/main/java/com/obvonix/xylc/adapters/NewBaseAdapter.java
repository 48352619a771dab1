/*
 * Base class for simple ListView adapters over a List<T>. getView inflates the subclass's layout
 * only when no reusable view is supplied, and always calls onInitView afterwards, so subclasses
 * must set every field of the row. A null list counts as empty. setList swaps the list without
 * notifying, which leaves the refresh to the caller.
 */
package com.obvonix.xylc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类给出条目布局(getContentView)并在onInitView里填充条目
 */
public abstract class NewBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    private List<T> list;

    /**
     * With this constructor the list stays null until setList is called, so getCount reports 0.
     */
    public NewBaseAdapter(Context context) {
        this.context = context;
    }

    public NewBaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 条目布局id
     */
    public abstract int getContentView();

    /**
     * 填充第position个条目
     */
    public abstract void onInitView(View view, int position);

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there is no list; an out-of-range position throws from the List
        // itself.
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row skips inflation, and onInitView then overwrites its contents for the new
        // position.
        if (convertView == null) {
            convertView = inflate(getContentView());
        }
        onInitView(convertView, position);
        return convertView;
    }

    protected View inflate(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    /**
     * 查找条目里的子View
     */
    protected <V extends View> V getViewChild(View view, int id) {
        // The view type is chosen by the caller through the generic return, so no cast is needed
        // at the call site.
        return view.findViewById(id);
    }

    public List<T> getList() {
        return list;
    }

    /**
     * 换成新的数据（刷新由调用方notifyDataSetChanged）
     */
    public void setList(List<T> list) {
        this.list = list;
    }
}
