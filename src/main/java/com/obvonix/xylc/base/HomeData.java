/*
 * Home-screen response that extends BaseBean, so it also carries code, msg and data. Its rates and
 * amounts mix doubles with strings, and a nested ProductBean holds the product summary.
 */
package com.obvonix.xylc.base;

public class HomeData extends BaseBean {
    public double yearRate;
    public double yearRateCycle;
    public ProductBean product;
    public String maxXybRate;
    public String maxRegularlyRate;
    public String minXybRate;
    public String minRegularlyRate;
    public String returnMoney;
    public String expMoney;
    public String redPackets;
    public String couponCount;
    /**
     * Not Serializable, unlike AccountData.ProductBean.
     */
    public static class ProductBean {
        public String bidCode;
        public String productType;
        public String investRate;
        public String deadline;
        public int isForNewcomer;
    }

    /**
     * yearRate : 4.989999771118164
     * yearRateCycle : 7
     * product : {"bidCode":"12345678","productType":"XJD","investRate":"3.52","deadline":"2","isForNewcomer":0}
     * minXybRate : 3.0
     * maxXybRate : 4.5
     */

}
