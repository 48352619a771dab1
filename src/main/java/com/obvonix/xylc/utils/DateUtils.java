/*
 * Converts dates to milliseconds and formatted text, and reads the year and month from a
 * millisecond string, falling back to the current time when the string is null or empty.
 */
package com.obvonix.xylc.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期转换
 */
public class DateUtils {

    /**
     * 日期转毫秒
     */
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 按格式输出日期，如"yyyy-MM-dd"
     */
    public static String dateToString(Date date, String pattern) {
        // A new formatter is created on each call, so concurrent calls share no formatter state.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 毫秒数文本（服务器返回的时间）取年份；为空时取当前时间
     */
    public static int longToYear(String millis) {
        return toCalendar(millis).get(Calendar.YEAR);
    }

    /**
     * 毫秒数文本取月份(1-12)；为空时取当前时间
     */
    public static int longToMonth(String millis) {
        // Calendar months start at 0, so 1 is added, e.g. January gives 1.
        return toCalendar(millis).get(Calendar.MONTH) + 1;
    }

    private static Calendar toCalendar(String millis) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(millis)) {
            // Uses the default time zone; text that is not a number throws NumberFormatException.
            calendar.setTimeInMillis(Long.parseLong(millis.trim()));
        }
        return calendar;
    }
}
