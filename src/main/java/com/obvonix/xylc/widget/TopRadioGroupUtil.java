/*
 * Links a title bar with a collapsible panel that holds two radio groups, tagged "first" and
 * "second". Tapping the title shows or hides the panel and flips its arrow icon. Picking a button
 * marks it, clears the other group, toggles the panel again and reports a data type string to the
 * callback. mDataType holds "1" to "3" for the first group, "4" to "6" for the second, and "0" for
 * the second group's "全部" entry when a different default title is set. setRadioGroup must be
 * called before any button click is parsed.
 */
package com.obvonix.xylc.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvonix.xylc.R;

/**
 * Description:顶部RadioGroup交互工具类
 */
public class TopRadioGroupUtil {

    private Topbar topbar;
    private View groupView;
    private String defaultTitle;
    /**
     * Last data type string. It is null until setDataType or a button click sets it, and it is
     * passed unchanged to the callback.
     */
    private String mDataType;
    private RadioGroupSelectCallback callback;
    private TopRadioGroup firstRadioGroup;
    private TopRadioGroup secondRadioGroup;

    public TopRadioGroupUtil(Topbar topbar, View groupView, RadioGroupSelectCallback callback) {
        this.topbar = topbar;
        this.groupView = groupView;
        this.callback = callback;
    }

    public void setDefaultTitle(String defaultTitle) {
        this.defaultTitle = defaultTitle;
    }

    public void setDataType(String mDataType) {
        this.mDataType = mDataType;
    }

    /**
     * 设置RadioGroup组件
     * @param firstRadioGroup 第一组
     * @param secondRadioGroup 第二组
     */
    public void setRadioGroup(TopRadioGroup firstRadioGroup, TopRadioGroup secondRadioGroup) {
        this.firstRadioGroup = firstRadioGroup;
        this.secondRadioGroup = secondRadioGroup;
    }

    /**
     * 实现标题点击隐藏、显示RadioGroup的功能
     * @param title 标题内容
     */
    public void changeTriangleBtn(String title) {
        // A null or empty title keeps the current centre text, so the panel can be toggled without
        // renaming the bar.
        if (!TextUtils.isEmpty(title)) {
            topbar.setCenterText(title);
        }
        // An INVISIBLE panel counts as shown and becomes GONE. The up arrow marks an open panel
        // and the down arrow a closed one.
        if (groupView.getVisibility() == View.GONE) {
            groupView.setVisibility(View.VISIBLE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_up_n);
        } else {
            groupView.setVisibility(View.GONE);
            topbar.setCenterRightDrawable(R.drawable.ic_triangle_down_n);
        }
    }

    /**
     * 解析radioButton点击处理
     * @param view radioButton
     */
    public void parseBtnState(View view) {
        // Each button's tag must hold a decimal integer from 1 to 3 within its group. The same
        // number, minus one, picks the button's label.
        int i = Integer.valueOf(view.getTag().toString());
        ViewGroup viewGroup = (ViewGroup) view.getParent().getParent();
        if (viewGroup == null) {
            return;
        }
        //dataType转换 0：全部，1~3：第一组，4~6：第二组

        Object tag = viewGroup.getTag();
        // The group tag sits on the button's grandparent. If that tag is missing, or is neither
        // "first" nor "second", the click changes nothing.
        if (tag == null || TextUtils.isEmpty(tag.toString())) {
            return;
        }
        String s = tag.toString();
        String title;
        if ("first".equals(s)) {
            // mDataType赋值1 2 3
            mDataType = "" + i;
            title = firstRadioGroup.getTextSelect(i - 1);
            changeBtnState(i, firstRadioGroup, secondRadioGroup, title);
        } else if ("second".equals(s)) {
            title = secondRadioGroup.getTextSelect(i - 1);
            // Example: with defaultTitle "收益", button 1 labelled "全部" gives title "收益" and data
            // type "0". Button 2 with any other label gives "5".
            if (!TextUtils.isEmpty(defaultTitle) && !defaultTitle.equals(title)) {
                if ("全部".equals(title)) {
                    //    0：全部 按钮
                    title = defaultTitle;
                    mDataType = 0 + "";
                } else {
                    // 固定给了dataType的4 5 6
                    mDataType = "" + (i + 3);
                }
            } else {
                 // 固定给了dataType的4 5 6
                mDataType = "" + (i + 3);
            }
            // The groups are swapped relative to the first branch, so the second group is marked
            // and the first is cleared.
            changeBtnState(i, secondRadioGroup, firstRadioGroup, title);
        }
    }

    private void changeBtnState(int i, TopRadioGroup checkedGroup, TopRadioGroup cancelGroup, String title) {
        // A value outside 1 to 3 marks no button in the checked group, but the other group is
        // still cleared and the callback still runs.
        switch (i) {
            case 1:
                checkedGroup.radioBtnSelected(true, false, false);
                break;
            case 2:
                checkedGroup.radioBtnSelected(false, true, false);
                break;
            case 3:
                checkedGroup.radioBtnSelected(false, false, true);
                break;
        }
        cancelGroup.radioBtnSelected(false, false, false);
        // This toggles the panel, so a click while it is open closes it and shows the chosen
        // label.
        changeTriangleBtn(title);
        if (callback != null) {
            callback.radioSelectDone(mDataType);
        }
    }

    public interface RadioGroupSelectCallback {
        void radioSelectDone(String dataType);
    }

}
