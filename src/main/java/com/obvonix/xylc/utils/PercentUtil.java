/*
 * Truncated whole percentage of investedMoney in totalMoney: 1 and 3 give 33.
 */
package com.obvonix.xylc.utils;

public class PercentUtil {
    public static int getPercent(double investedMoney,double totalMoney){
        return (int) (investedMoney*100/totalMoney);
    }
}
