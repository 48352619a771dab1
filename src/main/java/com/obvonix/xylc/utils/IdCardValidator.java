/*
 * Validates an 18-character ID number. The first 17 characters must be digits, and characters 7 to
 * 14 must form a real date between 1900 and today. The last character must equal the code chosen
 * by the weighted sum of the first 17 digits modulo 11, and a lowercase x is accepted.
 */
package com.obvonix.xylc.utils;

import java.util.Calendar;

/**
 * 18位身份证号校验：长度、出生日期、校验码
 */
public class IdCardValidator {
    /** 前17位的加权因子 */
    private static final int[] POWER = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模11后对应的校验码 */
    private static final char[] VERIFY_CODE = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public boolean is18Idcard(String idcard) {
        if (idcard == null || idcard.length() != 18) {
            return false;
        }
        String idcard17 = idcard.substring(0, 17);
        // The digit check runs before the date parse and the weighted sum, which both read these
        // characters as numbers.
        for (int i = 0; i < idcard17.length(); i++) {
            if (!Character.isDigit(idcard17.charAt(i))) {
                return false;
            }
        }
        // substring(6, 14) is the eight yyyyMMdd characters that follow the six-digit prefix.
        if (!isValidDate(idcard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard17.charAt(i) - '0') * POWER[i];
        }
        char checkCode = Character.toUpperCase(idcard.charAt(17));
        // For example, a weighted sum of 189 gives 189 % 11 = 2, so the last character must be
        // 'X'.
        return checkCode == VERIFY_CODE[sum % 11];
    }

    /**
     * yyyyMMdd：真实存在的日期，1900年以后且不晚于今天
     */
    private boolean isValidDate(String birthday) {
        int year = Integer.parseInt(birthday.substring(0, 4));
        int month = Integer.parseInt(birthday.substring(4, 6));
        int day = Integer.parseInt(birthday.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        // clear zeroes the time fields, so the date is midnight and a birth date of today still
        // passes the after check.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // getActualMaximum follows month length and leap years, so 19000229 fails because February
        // 1900 has 28 days.
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(Calendar.getInstance());
    }
}
