/*
 * Holds one repayment list entry in public fields, mostly strings, so money and rate values arrive
 * as text rather than numbers.
 */
package com.obvonix.xylc.base;

public class RepaymentListBean {
    public String chgStatus;
    public String chgStatusMsg;
    public String chgCd;
    public String mchntTxnSsn;
    public String expireTime;
    public String redemptionRate;
    public String repaymentName;
    public String repaymentMoney;
    public int index;
    public String bidType;
    public String bidName;
    public String bidCode;

    @Override
    public String toString() {
        // Prints only seven of the twelve fields; chgStatusMsg, chgCd, mchntTxnSsn, index and
        // bidCode are left out of the output.
        return "RepaymentListBean{" +
                "chgStatus='" + chgStatus + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", redemptionRate='" + redemptionRate + '\'' +
                ", repaymentName='" + repaymentName + '\'' +
                ", repaymentMoney='" + repaymentMoney + '\'' +
                ", bidType='" + bidType + '\'' +
                ", bidName='" + bidName + '\'' +
                '}';
    }

}
