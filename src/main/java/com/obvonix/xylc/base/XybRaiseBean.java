/*
 * Public fields for money bounds, rates and a rate-time string; no logic.
 */
package com.obvonix.xylc.base;

public class XybRaiseBean {
    public double minInvestmentMoney;
    public double rangeRate;
    public double baseRate;
    public double maxRate;
    public double maxInvestmentMoney;
    public String xybInterestRateTime;
}
