/*
 * Serializable record of one investment and its product terms. It is marked with the xUtils @Table
 * annotation for a table named Investment, and toString prints it field by field.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;
import java.util.Date;

import org.xutils.db.annotation.Table;

@Table(name = "Investment")
public class Investment implements Serializable {
    public double amount;
    public double balance;
    public String bidCode;
    /**
     * deadLine is an int, while deadLineUnit, productId, publishStatus and repayType are doubles,
     * so toString prints them with a decimal point, for example 1.0.
     */
    public int deadLine;
    public double deadLineUnit;
    public String expireTime;
    public int interestCoupon;
    public double investRate;
    public int isForNewComer;
    public double maxInvest;
    public double minInvest;
    public String overTime;
    public String investId;
    public double productId;
    public String productName;
    public double publishStatus;
    public double redemptionBackRate;
    public double redemptionRate;
    public String repayTime;
    public double repayType;
    public String statusName;
    public int statusType;
    public int investState;//投资状态
    /**
     * The two Date fields print through Date.toString; the other time fields are strings printed
     * as stored.
     */
    public Date lastRepayTime;
    public String tenderTime;
    public Date investTime;
    public int redPacket;
    public String investMoney;
    public String markText;
    public String listIcon;
    public String showFlag;
    public double incomeMoney;//当前收益
    /**
     * Private, unlike every other field here; toString includes it.
     */
    private boolean push;


    @Override
    public String toString() {
        return "Investment{" +
                "amount=" + amount +
                ", balance=" + balance +
                ", bidCode='" + bidCode + '\'' +
                ", investId='" + investId + '\'' +
                ", deadLine=" + deadLine +
                ", deadLineUnit=" + deadLineUnit +
                ", expireTime='" + expireTime + '\'' +
                ", investRate=" + investRate +
                ", isForNewComer=" + isForNewComer +
                ", maxInvest=" + maxInvest +
                ", minInvest=" + minInvest +
                ", overTime='" + overTime + '\'' +
                ", productId=" + productId +
                ", productName='" + productName + '\'' +
                ", publishStatus=" + publishStatus +
                ", push=" + push +
                ", repayTime='" + repayTime + '\'' +
                ", repayType=" + repayType +
                ", statusName='" + statusName + '\'' +
                ", statusType=" + statusType +
                ", investState=" + investState +
                ", lastRepayTime=" + lastRepayTime +
                ", tenderTime='" + tenderTime + '\'' +
                ", investTime=" + investTime +
                ", investMoney='" + investMoney + '\'' +
                ", incomeMoney=" + incomeMoney +
                ", showFlag='" + showFlag + '\'' +
                ", interestCoupon=" + interestCoupon +
                ", redPacket=" + redPacket +
                ", markText='" + markText + '\'' +
                ", listIcon='" + listIcon + '\'' +
                '}';
    }
}
