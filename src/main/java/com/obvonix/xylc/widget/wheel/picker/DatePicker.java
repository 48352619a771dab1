/*
 * Year-month picker built from a DateWheelView shown in an up-sliding dialog. initDialog must run
 * first, since it creates the dialog and wheel view and looks up the child views used by the
 * range, selection and show methods. Wheel callbacks keep currentYear and currentMonth, which may
 * carry a trailing year or month character that getYear and getMonth strip. The header shows
 * year-month while a month is chosen, and the delete icon hides the wheels to mean no month. On
 * confirm, IWheel gets the stripped year and month, or two empty strings while the wheels are
 * hidden.
 */
package com.obvonix.xylc.widget.wheel.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvonix.xylc.R;
import com.obvonix.xylc.utils.DialogUtil;
import com.obvonix.xylc.widget.wheel.widget.DateWheelView;

public class DatePicker implements DateWheelView.OnWheelListener {

    private Dialog dateDialog;
    private DateWheelView dateWheelView;
    private Context mContext;
    private TextView cancelButton;// 取消按钮
    private TextView submitButton;// 确定按钮
    private View wheelView;//wheel父视图
    private TextView showYearMonthTV;//头部 显示 年月
    private View lineView;//头部 显示年月下边的线

    private int endYear;//结束年
    private int endMonth;//结束月
    private String currentYear;
    private String currentMonth;
    private IWheel iWheel;

    public DatePicker(Context context) {
        mContext = context;
    }

    public void initDialog() {
        // The dialog's content is then replaced by dateWheelView, so every view looked up below
        // comes from the wheel view's layout.
        dateDialog = DialogUtil.upSlideDialog(mContext, R.layout.dialog_share_popmenu);
        dateWheelView = new DateWheelView(mContext);
        dateWheelView.setOnWheelListener(this);
        dateDialog.setContentView(dateWheelView);
        lineView = dateWheelView.findViewById(R.id.line_view);
        wheelView = dateWheelView.findViewById(R.id.wheel_parent);
        showYearMonthTV = dateWheelView.findViewById(R.id.show_tv);
        cancelButton = dateWheelView.findViewById(R.id.cancel_tv);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        submitButton = dateWheelView.findViewById(R.id.confirm_tv);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
                if (null != iWheel) {
                    //没有选择日期的话，传空数据
                    if (wheelView.getVisibility() == View.INVISIBLE) {
                        iWheel.confirmSelectedDate("", "");
                    } else {
                        iWheel.confirmSelectedDate(getYear(currentYear), getMonth(currentMonth));
                    }

                }
            }
        });
        dateWheelView.findViewById(R.id.delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelectedYearMonth();
            }
        });

        showYearMonthTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header while cleared restores the selection to endYear and endMonth.
                // These are 0 unless setDateRangeEnd was called.
                if (wheelView.getVisibility() == View.INVISIBLE) {
                    setSelectedItem(endYear, endMonth);
                }
            }
        });


        dateDialog.show();
    }

    /**
     * 设置起始时间
     * 在设置滚到当前的时间之前设置
     */
    public void setDateRangeStart(int year, int month) {
        // dateWheelView exists only after initDialog, so this call has to follow it.
        dateWheelView.setDateRangeStart(year, month);
    }

    /**
     * 设置结束时间
     * 在设置滚到当前的时间之前设置
     */
    public void setDateRangeEnd(int year, int month) {
        // Stored so that a header tap can restore this end month.
        endYear = year;
        endMonth = month;
        dateWheelView.setDateRangeEnd(year, month);
    }

    /**
     * 设置当前的时间
     */
    public void setSelectedItem(int year, int month) {
        dateWheelView.setSelectedItem(year, month);
        // Stored as plain numbers; later wheel callbacks may replace them with suffixed labels.
        currentYear = year + "";
        currentMonth = month + "";
        setSelectedYearMonth(year + "", month + "");
    }

    /**
     * 显示日期选择框
     */
    public void showDateWheel() {
        if (null != dateDialog) {
            if (wheelView != null && wheelView.getVisibility() == View.INVISIBLE) {
                // A cleared picker is reset to the wheel view's own range end before it reopens.
                setSelectedItem(dateWheelView.getEndYear(), dateWheelView.getEndMonth());
            }
            dateDialog.show();
        }
    }

    public void setiWheel(IWheel iWheel) {
        this.iWheel = iWheel;
    }


    //选中的年月
    public void setSelectedYearMonth(String year, String month) {
        year = getYear(year);
        month = getMonth(month);
        // Months below 10 get a leading zero, so "3" shows as "-03" and "11" as "-11". A month
        // that isn't numeric makes Integer.valueOf throw NumberFormatException.
        if (Integer.valueOf(month) < 10) {
            showYearMonthTV.setText(year + "-0" + month);
        } else {
            showYearMonthTV.setText(year + "-" + month);
        }
        showYearMonthTV.setTextColor(mContext.getResources().getColor(R.color.color_389bff));
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_389bff));
        if (null != wheelView) {
            wheelView.setVisibility(View.VISIBLE);
        }
    }

    //清除选中的年月
    private void deleteSelectedYearMonth() {
        // The wheels are hidden here, which makes confirm report empty strings.
        showYearMonthTV.setText("请选择月份");
        showYearMonthTV.setTextColor(mContext.getResources().getColor(R.color.color_bbbbbb));
        lineView.setBackgroundColor(mContext.getResources().getColor(R.color.color_bbbbbb));
        if (null != wheelView) {
            wheelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onYearWheeled(int index, String year) {
        // Only the year is recorded; the header is refreshed when the month wheel moves.
        currentYear = year;
    }

    @Override
    public void onMonthWheeled(int index, String month) {
        currentMonth = month;
        // The header is rebuilt from the latest year and the new month.
        setSelectedYearMonth(currentYear, month);
    }

    public String getYear(String year) {
        if (!TextUtils.isEmpty(year)) {
            // If the character appears anywhere, the last character is cut off, so "2019年" becomes
            // "2019". Empty or null input is returned unchanged.
            if (year.contains("年")) {
                year = year.substring(0, year.length() - 1);
            }
        }
        return year;
    }

    public String getMonth(String month) {
        if (!TextUtils.isEmpty(month)) {
            if (month.contains("月")) {
                // "12月" becomes "12". The last character is removed whenever the month character
                // appears anywhere in the string.
                month = month.substring(0, month.length() - 1);
            }
        }
        return month;
    }

    public interface IWheel {

        void confirmSelectedDate(String year, String month);
    }
}
