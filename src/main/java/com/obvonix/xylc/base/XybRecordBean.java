/*
 * Holds one Xyb record and its MoneyRecordBean details; both helpers read xybDetails, which must
 * be set before they are called.
 */
package com.obvonix.xylc.base;

import java.util.List;

public class XybRecordBean {
    public double amount;
    public String createTime;
    public int operationType;
    public String remark;
    public List<MoneyRecordBean> xybDetails;

    public int getListSize() {
        return xybDetails.size();
    }

    public MoneyRecordBean getContactItemByIndex(int index) {
        return xybDetails.get(index);
    }

}
