/*
 * Plain data holder for a user's account summary: balances, rates, income figures, bank card
 * details and a nested product, all as public fields.
 */
package com.obvonix.xylc.base;

import java.io.Serializable;

public class AccountData implements Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored or passed instances after compatible
     * edits to the class.
     */
    public static final long serialVersionUID = 3481485393088189414L;
    public double bindTyjMoney;
    public double returnMoney;
    public String riskTyjMoney;
    public int predictTomorrowIncome;//预计明日收益
    public String pauseService;
    public String serviceTime;
    public String isInActivtyTime;
    public String riskAssessment;
    public boolean showTyjTask;
    public String sysDate;
    public int couponCount;
    public String riskUrl;
    public double riskLevel;
    public String userCode;
    public double availableMoney;
    public double investmentIncome;
    public String headPortraitUrl;
    public String invitation;
    public double totalIncome;
    public double xybMoney;
    public double xybRate;
    public double maxXybRate;
    public int xybIncome;
    public String lcsRate;
    public String everyWYIncome;
    public int isInvested;
    public int usableExpMoney;
    public int yestodayProfit;
    public double total;
    public ProductBean product;
    public int experienceIncome;
    public String loginId;
    public int investment;
    public String phone;
    public String bankCode;
    public String bankName;
    public String bankNum;
    public String bankBindChannel;
    public String nickName;


    /**
     * Must itself be Serializable because the product field is serialized along with the outer
     * object, and a non-serializable value there would make serialization fail.
     */
    public static class ProductBean implements Serializable {
        public String bidCode;
        public String productType;
        public String investRate;
        public String deadline;
        public int isForNewcomer;
    }
}
