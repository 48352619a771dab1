/*
 * Data holder for an investment just made: amount, expected revenue, rate, due time, coupon
 * details, and display text and images.
 */
package com.obvonix.xylc.base;

public class InvestedInfoBean {
    public String bidCode;
    public double investMoney;
    public double expectRevenue;
    public double yearRate;
    public String dueTime;
    public String newRemark;
    public String newsPhoto;
    public int couponType;
    public double couponMoney;
    public double couponRate;
    public String invitedPhoto;
    public int isForNewComer;
    public int newCouponMoney;

}
