/*
 * Holds Xyb summary figures as private doubles behind getters and setters, plus a public
 * isTyjPurchased flag and a String isInActivtyTime. The accessors only read and write their
 * fields, with no checks or derived values. Any relation between xybBaseRate, xybRate and
 * xybMaxRate is left to whoever fills the object.
 */
package com.obvonix.xylc.base;

public class XybBean {
    private double experMoney;
    private boolean isPurchased;
    public boolean isTyjPurchased;//是否购买体验金
    private double xybMaxRate;
    private double xybRate;
    private double xybTotalMoney;
    private double xybBaseRate;
    private double yestodayTotalProfit;
    private double totalProfit;
    /**
     * Stored as a String rather than a boolean, so callers compare its text instead of testing it
     * directly.
     */
    private String isInActivtyTime;

    public double getTotalProfit() {
        return totalProfit;
    }

    public void setTotalProfit(double totalProfit) {
        this.totalProfit = totalProfit;
    }

    public double getYestodayTotalProfit() {
        return yestodayTotalProfit;
    }

    public void setYestodayTotalProfit(double yestodayTotalProfit) {
        this.yestodayTotalProfit = yestodayTotalProfit;
    }

    public double getXybRate() {
        return xybRate;
    }

    public void setXybRate(double xybRate) {
        this.xybRate = xybRate;
    }

    public double getXybTotalMoney() {
        return xybTotalMoney;
    }

    public void setXybTotalMoney(double xybTotalMoney) {
        this.xybTotalMoney = xybTotalMoney;
    }

    public double getXybMaxRate() {
        return xybMaxRate;
    }

    public void setXybMaxRate(double xybMaxRate) {
        this.xybMaxRate = xybMaxRate;
    }

    /**
     * isIsPurchased and setIsPurchased keep the doubled Is prefix, and bean-style tools derive the
     * property name from these accessors, so renaming them changes that name.
     */
    public boolean isIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public double getExperMoney() {
        return experMoney;
    }

    public void setExperMoney(double experMoney) {
        this.experMoney = experMoney;
    }

    public double getXybBaseRate() {
        return xybBaseRate;
    }

    public void setXybBaseRate(double xybBaseRate) {
        this.xybBaseRate = xybBaseRate;
    }

    public String getIsInActivtyTime() {
        return isInActivtyTime;
    }

    public void setIsInActivtyTime(String isInActivtyTime) {
        this.isInActivtyTime = isInActivtyTime;
    }

}
