/*
 * One month's group in the bill list: a month label and that month's bills, which
 * BillDetailsExpandableListAdapter uses as a group title and its children.
 */
package com.obvonix.xylc.base;

import java.util.List;

/**
 * 按月分组的账单：time 为 "yyyy年MM月"，下挂当月的账单。
 */
public class BillDetailsTime {
    private String time;
    private List<BillDetails> billDetails;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The bill adapter calls size() and get() on this list, so it must be non-null before the
     * group is shown.
     */
    public List<BillDetails> getBillDetails() {
        return billDetails;
    }

    public void setBillDetails(List<BillDetails> billDetails) {
        this.billDetails = billDetails;
    }
}
