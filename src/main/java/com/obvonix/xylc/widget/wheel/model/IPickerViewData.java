package com.obvonix.xylc.widget.wheel.model;

/**
 * 封装PickView的数据协议
 */
public interface IPickerViewData {

    /**
     * PickerView上面显示的名字
     *
     * @return 显示的文字
     */
    String getPickerViewText();
}
