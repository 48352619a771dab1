/*
 * One month's group of money records, with a month label and helpers that give the record count
 * and fetch a record by index for list adapters.
 */
package com.obvonix.xylc.base;

import java.util.List;

/**
 * 按月分组的资金记录（咸鱼宝明细、体验金明细）：time 为 "yyyy年MM月"，下挂当月的记录。
 */
public class LqbDetailsTime {
    private String time;
    private List<MoneyRecordBean> details;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public List<MoneyRecordBean> getPureseListDetails() {
        return details;
    }

    public void setPureseListDetails(List<MoneyRecordBean> details) {
        this.details = details;
    }

    //获取当月记录数
    public int getListSize() {
        // Requires details to be set; if the list was never set, this throws NullPointerException.
        return details.size();
    }

    //获取当月的某条记录
    public MoneyRecordBean getContactItemByIndex(int index) {
        // The valid index range is 0 to getListSize() - 1; other values throw from the List.
        return details.get(index);
    }
}
