/*
 * Plain serializable record of one money entry, with amounts as doubles, times as strings and
 * codes as ints, all in public fields with no logic.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;

public class MoneyRecordBean implements Serializable {
    private static final long serialVersionUID = -8589137818780411034L;
    public String createTime;
    public double inXybAmount;
    public boolean showRolloutDetail;
    public double amount;
    public String remark;
    public String optTime;
    public double optMoney;
    public int status;
    public String interestedTime;
    public int operationType;
    public int optType;
}
