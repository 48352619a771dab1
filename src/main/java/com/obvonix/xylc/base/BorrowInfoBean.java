/*
 * Plain data holder for one borrowing product with its investment limits, rate, balance, dates,
 * status and display text, plus a toString that prints every field.
 */
package com.obvonix.xylc.base;

public class BorrowInfoBean {
    public int isForNewComer;
    /**
     * Limits, balance and rate are doubles, while totalAmount is held as a String.
     */
    public double maxInvest;
    /**
     * Times and dates are kept as the strings supplied; nothing in this class parses them.
     */
    public String repayTime;
    public int statusType;
    public double minInvest;
    public String fundsArriveDay;
    public String overTime;
    public String currentDate;
    public String interestDay;
    public String productName;
    /**
     * deadLine is an int here, whereas the product beans in AccountData, HomeBean and HomeData
     * carry deadline as a String.
     */
    public int deadLine;
    public int repayType;
    public double balance;
    public double investRate;
    public String bidCode;
    public String tenderTime;
    public String repayName;
    public String showFlag;
    public String securityLevel;
    public String title;
    public String subtitle;
    public String detailIcon;
    public String url;
    public String redPacket;
    public String interestCoupon;
    public int bidType;
    public String totalAmount;

    @Override
    public String toString() {
        return "BorrowInfoBean{" +
                "isForNewComer=" + isForNewComer +
                ", maxInvest=" + maxInvest +
                ", repayTime='" + repayTime + '\'' +
                ", statusType=" + statusType +
                ", minInvest=" + minInvest +
                ", fundsArriveDay='" + fundsArriveDay + '\'' +
                ", overTime='" + overTime + '\'' +
                ", currentDate='" + currentDate + '\'' +
                ", interestDay='" + interestDay + '\'' +
                ", productName='" + productName + '\'' +
                ", deadLine=" + deadLine +
                ", repayType=" + repayType +
                ", balance=" + balance +
                ", investRate=" + investRate +
                ", bidCode='" + bidCode + '\'' +
                ", tenderTime='" + tenderTime + '\'' +
                ", repayName='" + repayName + '\'' +
                ", showFlag='" + showFlag + '\'' +
                ", securityLevel='" + securityLevel + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", detailIcon='" + detailIcon + '\'' +
                ", url='" + url + '\'' +
                ", redPacket='" + redPacket + '\'' +
                ", interestCoupon='" + interestCoupon + '\'' +
                ", bidType=" + bidType +
                ", totalAmount='" + totalAmount + '\'' +
                '}';
    }
}
