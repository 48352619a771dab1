package com.obvonix.xylc.enums;

/**
 * 投资详情类型
 */
public enum  InvestmentDetailsType {
    /**
     * 投资详情-正常跳转投资
     */
    Investment,
    /**
     * 投资详情-我的投资进入详情
     */
    MyInvestment,
    /**
     * 投资详情-体验金进入详情
     */
    LqbInvestment
}
