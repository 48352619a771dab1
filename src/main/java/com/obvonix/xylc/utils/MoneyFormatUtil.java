/*
 * Turns amounts of any type into display strings, and turns grouped text back into plain numbers.
 * Each generic formatter converts its argument to text by concatenation and returns a fixed
 * default for null or empty input. Otherwise it parses the text with Double.parseDouble and
 * applies a DecimalFormat pattern. Rounding is half-even unless FLOOR is set, separators follow
 * the default locale, and non-numeric text throws NumberFormatException. formatW3 and format4
 * build on formatInt and format3.
 */
package com.obvonix.xylc.utils;

import android.text.TextUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 金额格式化工具类
 */
public class MoneyFormatUtil {
    /**
     * 保留两位小数，每三位添加逗号
     */
    public static <T>String format(T money){
        String result;
        // Concatenation turns a null argument into the text "null", which the next check catches;
        // text that already holds commas, such as "1,234", does not parse here.
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
            // Half-even rounding with grouping: 1234567.891 gives "1,234,567.89" and 0.125 gives
            // "0.12".
            NumberFormat nf=new DecimalFormat("#,##0.00");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 返回金额的double型
     */
    public static double getMoneyToDouble(String money){
        double result=0;
        if (!TextUtils.isEmpty(money)){
            // replaceAll takes a regex, but a lone comma matches itself, so "1,234.5" becomes
            // "1234.5"; any other non-numeric text still throws when parsed.
            money=money.replaceAll(",","");//去掉逗号
            result = Double.parseDouble(money);
        }
        return result;
    }

    /**
     * 返回去掉逗号的String型金额
     */
    public static String getMoneyToString(String money){
        // Null or empty input yields "0.0" here, with one decimal, unlike the "0.00" default of
        // the formatters.
        String result="0.0";
        if (!TextUtils.isEmpty(money)){
            result = money.replaceAll(",","");//去掉逗号
        }
        return result;
    }

    /**
     * 向下取整保留两位小数，每三位添加逗号
     */
    public static <T>String formatWithoutRound(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
            NumberFormat nf=new DecimalFormat("#,##0.00");
            // FLOOR rounds toward negative infinity: 2.999 gives "2.99", but -1.001 gives "-1.01".
            nf.setRoundingMode(RoundingMode.FLOOR);
            result=nf.format(num);
        }
        return result;
    }
    /**
     * 向下取整保留两位小数
     */
    public static <T>String formatWithoutRound2(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
            // Same flooring as formatWithoutRound but without grouping, so 12345.678 gives
            // "12345.67".
            NumberFormat nf=new DecimalFormat("0.00");
            nf.setRoundingMode(RoundingMode.FLOOR);
            result=nf.format(num);
        }
        return result;
    }
    /**
     * 保留两位小数，每三位添加逗号
     */
    public static <T>String formatDWithtwo(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
            // Same pattern and rounding as format, so both return identical strings for the same
            // input.
            NumberFormat nf=new DecimalFormat("#,##0.00");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 去掉逗号后保留两位小数
     */
    public static <T>String format2(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            // Commas are stripped before parsing, so grouped text such as "1,234.5" is accepted
            // and gives "1234.50".
            if(str.contains(",")){
                str=str.replaceAll(",","");
            }
            double num=Double.parseDouble(str);
            NumberFormat nf=new DecimalFormat("0.00");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 保留一位小数
     */
    public static <T>String format3(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.0";
        }else {
            double num=Double.parseDouble(str);
            // One decimal, half-even: 5.25 gives "5.2" and 5.26 gives "5.3".
            NumberFormat nf=new DecimalFormat("0.0");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 千、万单位转换
     */
    public static <T>String formatW(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
            // Below ten thousand, the amount is counted in whole thousands, truncated by the int
            // cast: 8500 gives "8千" and 999 gives "0千". Larger amounts get up to one decimal of
            // ten-thousands, so 12345 gives "1.2万" and 20000 gives "2万".
            if (num<10000){
                int data=(int)(num/1000);
                result=data+"千";
            }else {
                double data=num/10000;
                NumberFormat nf=new DecimalFormat("0.#");
                result=nf.format(data)+"万";
            }
        }
        return result;
    }
    /**
     * 元、万单位转换
     */
    public static <T>String formatW3(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0元";
        }else {
            double num=Double.parseDouble(str);
            // formatInt receives the original argument, so 9876.5 gives "9,876元" after half-even
            // rounding, while 123456 goes through format3 as 12.3456 and gives "12.3万".
            if (num<10000){
                result=MoneyFormatUtil.formatInt(money)+"元";
            }else {
                double data=num/10000;
                result=MoneyFormatUtil.format3(data)+"万";
            }
        }
        return result;
    }
    /**
     * 万单位转换，最多保留一位小数
     */
    public static <T>String formatW2(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0.00";
        }else {
            double num=Double.parseDouble(str);
                // With no threshold, small amounts also stay in ten-thousands: 5000 gives "0.5万"
                // and 400 gives "0万".
                double data=num/10000;
                NumberFormat nf=new DecimalFormat("0.#");
                result=nf.format(data)+"万";
        }
        return result;
    }
    /**
     * 取整数
     */
    public static <T>String formatZ(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0";
        }else {
            double num=Double.parseDouble(str);
            // Pattern "0" rounds half-even to a whole number without grouping: 2.5 gives "2" and
            // 3.5 gives "4".
            NumberFormat nf=new DecimalFormat("0");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 每三位添加逗号的整数
     */
    public static <T>String formatInt(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0";
        }else {
            double num=Double.parseDouble(str);
            // Whole number with grouping, so 1234567.4 gives "1,234,567".
            NumberFormat nf=new DecimalFormat("#,##0");
            result=nf.format(num);
        }
        return result;
    }
    /**
     * 取整数，不加逗号
     */
    public static <T>String formatInt2(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0";
        }else {
            double num=Double.parseDouble(str);
            // "###0" has no grouping separator, so 1234567 gives "1234567", the same as formatZ.
            NumberFormat nf=new DecimalFormat("###0");
            result=nf.format(num);
        }
        return result;
    }

    /**
     * 整数不带小数，否则保留一位小数
     */
    public static <T> String format4(T money){
        String result;
        String str=money+"";
        if (TextUtils.isEmpty(str) || str.equals("null")){
            result="0";
        }else {
            double num=Double.parseDouble(str);
            // The int cast decides whether the value is whole: 5.0 gives "5", and 5.25 goes to
            // format3 for "5.2". Values outside the int range are clamped by the cast, fail the
            // equality and also go to format3.
            if(num==(int)num){
                NumberFormat nf=new DecimalFormat("###0");
                result=nf.format(num);
            }else {
                result=format3(money);
            }
        }
        return result;
    }

}
