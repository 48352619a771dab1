/*
 * Data for the home screen: red packet and coupon counts, rate ranges, experience money, service
 * time and a nested product, all public fields.
 */
package com.obvonix.xylc.base;

public class HomeBean {
    public String redPackets; //红包(-1用户未登录，0无红包， >0有可用红包)
    public String couponCount; //优惠券(-1用户未登录，0无优惠券， >0有可用优惠券)
    public String lcsRate;//理财师推荐；(空：无专属理财师，非空：有专属理财师，值为理财师姓名)
    // 零钱罐利率
    public double yearRate;
    //体验金
    public double expMoney;
    // 存钱罐最小年化收益率
    public double minXybRate;
    // 存钱罐最大年化收益率
    public double maxXybRate;
    // 存钱罐随心赚最小年化收益率
    public double minRegularlyRate;
    // 存钱罐随心赚最大年化收益率
    public double maxRegularlyRate;
    //零钱罐昨日万份收益
    public double returnMoney ;
    public String serviceTime;//服务时间
    public String isInActivtyTime;//是否在服务时间
    public double yearRateCycle;//已固定期限为主，暂时默认0
    public ProductBean product;

    /**
     * Same field set as the product classes in AccountData and HomeData, but a separate class and
     * not Serializable.
     */
    public static class ProductBean {
        public String bidCode;
        public String productType;
        public String investRate;
        public String deadline;
        public int isForNewcomer;
    }
}
