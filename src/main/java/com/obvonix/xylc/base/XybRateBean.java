/*
 * Holds Xyb rate settings as private fields with plain getters and setters: investment-money
 * bounds, an id, a day count and several rate figures. The accessors do no validation. Nothing
 * here keeps minInvestmentMoney below maxInvestmentMoney or keeps baseRate within the max rates.
 */
package com.obvonix.xylc.base;

public class XybRateBean {
    private double maxInvestmentMoney;
    private double minInvestmentMoney;
    private double xybRate;
    /**
     * rateId and investmentDays are ints, while every money and rate field is a double.
     */
    private int rateId;
    private int investmentDays;
    /**
     * maxMarkRate, rateCurrentMax and rateHistoryMax are stored separately; none is derived from
     * the others or from xybRate.
     */
    private double maxMarkRate;
    private double rateRange;
    private double rateCurrentMax;
    private double baseRate;
    private double rateHistoryMax;

    public double getMaxInvestmentMoney() {
        return maxInvestmentMoney;
    }

    public void setMaxInvestmentMoney(double maxInvestmentMoney) {
        this.maxInvestmentMoney = maxInvestmentMoney;
    }

    public double getXybRate() {
        return xybRate;
    }

    public void setXybRate(double xybRate) {
        this.xybRate = xybRate;
    }

    public int getRateId() {
        return rateId;
    }

    public void setRateId(int rateId) {
        this.rateId = rateId;
    }

    public int getInvestmentDays() {
        return investmentDays;
    }

    public void setInvestmentDays(int investmentDays) {
        this.investmentDays = investmentDays;
    }

    public double getMaxMarkRate() {
        return maxMarkRate;
    }

    public void setMaxMarkRate(double maxMarkRate) {
        this.maxMarkRate = maxMarkRate;
    }

    public double getRateRange() {
        return rateRange;
    }

    public void setRateRange(double rateRange) {
        this.rateRange = rateRange;
    }

    public double getRateCurrentMax() {
        return rateCurrentMax;
    }

    public void setRateCurrentMax(double rateCurrentMax) {
        this.rateCurrentMax = rateCurrentMax;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public double getRateHistoryMax() {
        return rateHistoryMax;
    }

    public void setRateHistoryMax(double rateHistoryMax) {
        this.rateHistoryMax = rateHistoryMax;
    }

    /**
     * These accessors come last even though the field is declared second; member order has no
     * effect on behavior.
     */
    public double getMinInvestmentMoney() {
        return minInvestmentMoney;
    }

    public void setMinInvestmentMoney(double minInvestmentMoney) {
        this.minInvestmentMoney = minInvestmentMoney;
    }

}
