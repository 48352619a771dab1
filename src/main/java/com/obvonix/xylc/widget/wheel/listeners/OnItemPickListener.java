package com.obvonix.xylc.widget.wheel.listeners;

public interface OnItemPickListener<T> {
    /**
     * 选中某项
     *
     * @param position  position
     * @param pickerObj 选中的对象
     */
    void onItemPicked(int position, T pickerObj);
}
