/*
 * Divides doubles through BigDecimals built from their decimal strings, so the quotient is rounded
 * at ten places instead of carrying binary representation error.
 */
package com.obvonix.xylc.utils;

import java.math.BigDecimal;

/**
 * 精确的算术运算（double 直接运算会有精度误差）
 */
public class ArithUtil {
    /**
     * 除法运算的默认精度（小数位数）
     */
    private static final int DEF_DIV_SCALE = 10;

    private ArithUtil() {
    }

    /**
     * 精确除法，除不尽时保留 10 位小数，四舍五入。
     * 例如 div(2500, 10000) = 0.25。除数为 0 时抛出 ArithmeticException。
     */
    public static double div(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // e.g. div(1, 3) gives 0.3333333333, and half-up rounding makes div(2, 3) 0.6666666667.
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
