/*
 * Checks a string against an 11-digit mainland mobile number pattern that is compiled once.
 */
package com.obvonix.xylc.utils;

import java.util.regex.Pattern;

/**
 * 手机号格式校验
 */
public class PhoneFormatCheckUtils {
    /** 大陆手机号：1开头，第二位3-9，共11位数字 */
    private static final Pattern CHINA_PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isChinaPhoneLegal(String phone) {
        if (phone == null) {
            return false;
        }
        // matches() requires the whole string to fit, so spaces or a +86 prefix fail.
        return CHINA_PHONE.matcher(phone).matches();
    }
}
