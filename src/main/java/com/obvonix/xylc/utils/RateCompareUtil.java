/*
 * Scales comparison bars and estimates thirty days of interest at three fixed annual rates: bank,
 * 宝宝 and this platform, chosen by type 0, 1 or 2. Any other type gives a width of 0 or an income
 * of "0.00".
 */
package com.obvonix.xylc.utils;

public class RateCompareUtil {

    private static int histogramSpeed = 5;//柱状图加速度
    private static float bankRate=0.0043f;//银行所在年化利率
    private static float babyRate=0.03f;//宝宝所在年化利率
    private static float xylcRate=0.1f;//本平台所在年化利率
    private float rulerMaxValue=200000.0f;//标尺最大刻度值
    private int defaultBankWidth=20;//默认银行所占比例
    private int defaultBabyWidth=40;//默认宝宝所占比例
    private int defaultXylcWidth=60;//默认本平台所占比例

    public RateCompareUtil(){

    }

    /**
     * 计算柱状图宽度的方法
     * @param histogramWidth  柱状图复宽度
     * @param type  当前计算的是哪种类型的利息：0银行，1宝宝，2本平台
     */
    public static int histogramWidth(float newValue,float histogramWidth,int type){
        // The width is the full width × value × rate × histogramSpeed, capped at the full width.
        // With a width of 300 and value 10, type 0 gives 64 (64.5 truncated), and type 2 gives
        // 1500, which is capped to 300.
        int width=0;
        switch (type){
            case 0:
                width=(int)(histogramWidth*newValue*bankRate*histogramSpeed);
                break;
            case 1:
                width=(int)(histogramWidth*newValue*babyRate*histogramSpeed);
                break;
            case 2:
                width=(int)(histogramWidth*newValue*xylcRate*histogramSpeed);
                break;
        }
        if(width>=histogramWidth){
            width=(int)histogramWidth;
        }
        return width;
    }

    /**
     * 计算收益，type：0银行，1宝宝，2本平台
     */
    public static String moneyValue(int newValue,int type){
        // Thirty days of simple interest at the chosen rate: 10000 at type 2 gives
        // 10000×0.1×30/365 ≈ 82.19, which format2 shows as "82.19".
        double value=0;
        switch (type){
            case 0:
                //收益 = 本金*利率*(30/365)
                value=newValue*bankRate*30/365f;
                break;
            case 1:
                value=newValue*babyRate*30/365f;
                break;
            case 2:
                value=newValue*xylcRate*30/365f;
                break;
        }
        return MoneyFormatUtil.format2(value);
    }


}
