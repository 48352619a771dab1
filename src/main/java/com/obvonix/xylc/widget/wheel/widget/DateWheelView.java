/*
 * Keeps the range and the selection as plain year and month numbers and rebuilds the pickers'
 * label lists from them. refreshYears clamps the year and refills the year picker, then always
 * calls refreshMonths, which clamps the month to the months allowed in that year. Picker values
 * are indices into those lists, so the listeners turn an index back into a year or month by adding
 * the first value of the range. Setting the range start before its end keeps the range valid at
 * every step.
 */
package com.obvonix.xylc.widget.wheel.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.obvonix.xylc.R;
import com.obvonix.xylc.widget.wheel.adapter.WheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 年月选择视图（日期选择对话框的内容）：头部为取消/确定、已选年月 show_tv 与清除按钮 delete_iv，
 * 下方 wheel_parent 中为年、月两个滚轮。年份文字如 "2018年"，月份文字如 "5月"。
 * 可选范围由 setDateRangeStart / setDateRangeEnd 给出（含两端），默认为当前年月。
 * 用户滚动时回调 OnWheelListener；换年后月份列表随范围重建，并回调当前月份。
 */
public class DateWheelView extends LinearLayout {
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private DateAdapter yearAdapter = new DateAdapter();
    private DateAdapter monthAdapter = new DateAdapter();
    /**
     * Months run from 1 to 12, and both ends of the range are inclusive.
     */
    private int startYear, startMonth, endYear, endMonth;
    private int selectedYear, selectedMonth;
    private OnWheelListener onWheelListener;

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);
    }

    public DateWheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.layout_date_wheel, this);
        yearPicker = findViewById(R.id.year_wheel);
        monthPicker = findViewById(R.id.month_wheel);
        // Blocks focus on the pickers' inner views, so touching a wheel does not focus its text
        // field.
        yearPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);

        Calendar calendar = Calendar.getInstance();
        startYear = endYear = selectedYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added.
        startMonth = endMonth = selectedMonth = calendar.get(Calendar.MONTH) + 1;
        refreshYears();

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The value is an index from startYear, e.g. a start of 2016 and index 2 give
                // 2018.
                selectedYear = startYear + newVal;
                if (null != onWheelListener) {
                    onWheelListener.onYearWheeled(newVal, yearAdapter.getItem(newVal));
                }
                // A boundary year may allow fewer months, so the month list is rebuilt and the
                // possibly clamped month is reported after the year. E.g. with range 2016-3 to
                // 2018-5 and month 9 selected, moving to 2018 leaves months 1 to 5, with month 5
                // at index 4.
                refreshMonths();
                if (null != onWheelListener) {
                    int index = monthPicker.getValue();
                    onWheelListener.onMonthWheeled(index, monthAdapter.getItem(index));
                }
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // In the start year the list begins at startMonth, e.g. start month 3 and index 2
                // give month 5.
                selectedMonth = firstMonth(selectedYear) + newVal;
                if (null != onWheelListener) {
                    onWheelListener.onMonthWheeled(newVal, monthAdapter.getItem(newVal));
                }
            }
        });
    }

    public void setOnWheelListener(OnWheelListener onWheelListener) {
        this.onWheelListener = onWheelListener;
    }

    /**
     * 设置起始年月
     */
    public void setDateRangeStart(int year, int month) {
        startYear = year;
        startMonth = month;
        // 结束年月随后才设置：暂时不早于起始年月，范围才有效
        if (endYear * 12 + endMonth < year * 12 + month) {
            endYear = year;
            endMonth = month;
        }
        refreshYears();
    }

    /**
     * 设置结束年月
     */
    public void setDateRangeEnd(int year, int month) {
        endYear = year;
        endMonth = month;
        refreshYears();
    }

    /**
     * 滚到指定年月（不回调监听）
     */
    public void setSelectedItem(int year, int month) {
        selectedYear = year;
        selectedMonth = month;
        refreshYears();
    }

    public int getEndYear() {
        return endYear;
    }

    public int getEndMonth() {
        return endMonth;
    }

    //重建年份列表，选中年份限制在范围内
    private void refreshYears() {
        // Clamped into the range first, so the label looked up below is always in the list.
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        List<String> years = new ArrayList<>();
        for (int y = startYear; y <= endYear; y++) {
            years.add(y + "年");
        }
        yearAdapter.setItems(years);
        fill(yearPicker, yearAdapter, yearAdapter.indexOf(selectedYear + "年"));
        refreshMonths();
    }

    //按选中年份重建月份列表，选中月份限制在范围内
    private void refreshMonths() {
        int first = firstMonth(selectedYear);
        int last = lastMonth(selectedYear);
        // E.g. with range 2016-3 to 2018-5, year 2016 and month 1 give months 3 to 12, with month
        // 3 selected.
        selectedMonth = Math.max(first, Math.min(last, selectedMonth));
        List<String> months = new ArrayList<>();
        for (int m = first; m <= last; m++) {
            months.add(m + "月");
        }
        monthAdapter.setItems(months);
        fill(monthPicker, monthAdapter, monthAdapter.indexOf(selectedMonth + "月"));
    }

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private void fill(NumberPicker picker, DateAdapter adapter, int index) {
        String[] values = new String[adapter.getItemsCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = adapter.getItem(i);
        }
        // 先清掉旧文字，否则缩小范围时旧数组长度不符
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(index);
        // Set after the values, so the ends of the list stop the wheel instead of wrapping from
        // last to first.
        picker.setWrapSelectorWheel(false);
    }

    /**
     * Holds the current label list; setItems swaps in the given list itself, and indexOf returns
     * -1 for a label that is not there.
     */
    private static class DateAdapter implements WheelAdapter<String> {
        private List<String> items = new ArrayList<>();

        void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public String getItem(int index) {
            return items.get(index);
        }

        @Override
        public int indexOf(String s) {
            return items.indexOf(s);
        }
    }
}
