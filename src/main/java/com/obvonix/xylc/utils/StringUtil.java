/*
 * Masks phone and card numbers for display, checks phone and password formats with regular
 * expressions, and appends query pairs to a URL.
 */
package com.obvonix.xylc.utils;

import android.text.TextUtils;

/**
 * 字符串处理：脱敏、校验、拼接链接参数
 */
public class StringUtil {

    /**
     * 手机号中间四位打码，如13800000000 → 138****0000
     */
    public static String setBlurryPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        // Strings shorter than 7 characters are returned unmasked, because the first 3 and last 4
        // characters would overlap.
        if (phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /**
     * 银行卡号只留后四位，如**** **** **** 5678
     */
    public static String setBlurryBankNumber2(String cardNo) {
        if (TextUtils.isEmpty(cardNo)) {
            return "";
        }
        String number = cardNo.replace(" ", "");
        // Spaces are removed first, so "6222 0200 1234 5678" ends in 5678, and four digits or
        // fewer are returned whole.
        if (number.length() <= 4) {
            return number;
        }
        return "**** **** **** " + number.substring(number.length() - 4);
    }

    /**
     * 11位大陆手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6-18位，字母和数字组合
     */
    public static boolean isPassword(String password) {
        // The lookaheads reject all-digit and all-letter strings, so "abc123" passes while
        // "123456" and "abc!23" fail.
        return password != null && password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}$");
    }

    /**
     * 链接后拼接参数：getWebUrl(url, "k1", "v1", "k2", "v2") → url?k1=v1&amp;k2=v2
     * （url里已有?时用&amp;接上）
     */
    public static String getWebUrl(String url, String... keyValues) {
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        boolean hasQuery = builder.indexOf("?") >= 0;
        // The i + 1 bound drops an unpaired trailing key, so ("a", "1", "b") adds only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.append(hasQuery ? "&" : "?");
            // After the first pair, every further pair is joined with &.
            hasQuery = true;
            builder.append(keyValues[i]).append("=").append(keyValues[i + 1]);
        }
        return builder.toString();
    }
}
