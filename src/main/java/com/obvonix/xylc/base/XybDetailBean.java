/*
 * Holds Xyb detail figures as private fields behind plain getters and setters, plus a list of
 * per-day profit entries of the nested Query7DaysProfitsBean type. Nothing is computed here; all
 * values are set by whoever builds the object.
 */
package com.obvonix.xylc.base;

import java.util.List;

public class XybDetailBean {
    private double experMoney;
    private boolean isPurchased;
    private double xybRate;
    private double xybTotalMoney;
    private double yestodayTotalProfit;

    public double getXybTotalMoney() {
        return xybTotalMoney;
    }

    public void setXybTotalMoney(double xybTotalMoney) {
        this.xybTotalMoney = xybTotalMoney;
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

    public double getExperMoney() {
        return experMoney;
    }

    public void setExperMoney(double experMoney) {
        this.experMoney = experMoney;
    }

    /**
     * Uses the same doubled Is prefix as XybBean, so both types expose a matching property.
     */
    public boolean isIsPurchased() {
        return isPurchased;
    }

    public void setIsPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    /**
     * The list is stored and returned by reference without copying, so changes made through either
     * reference show in both. It stays null until it is set.
     */
    private List<Query7DaysProfitsBean> query7DaysProfits;

    public List<Query7DaysProfitsBean> getQuery7DaysProfits() {
        return query7DaysProfits;
    }

    public void setQuery7DaysProfits(List<Query7DaysProfitsBean> query7DaysProfits) {
        this.query7DaysProfits = query7DaysProfits;
    }

    /**
     * Static nested class, so entries need no enclosing XybDetailBean instance; each pairs a
     * dayProfit with its detailOptTime string.
     */
    public static class Query7DaysProfitsBean {
        private double dayProfit;
        private String detailOptTime;

        public double getDayProfit() {
            return dayProfit;
        }

        public void setDayProfit(double dayProfit) {
            this.dayProfit = dayProfit;
        }

        public String getDetailOptTime() {
            return detailOptTime;
        }

        public void setDetailOptTime(String detailOptTime) {
            this.detailOptTime = detailOptTime;
        }
    }
}
