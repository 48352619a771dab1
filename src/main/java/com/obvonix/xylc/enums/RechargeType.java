package com.obvonix.xylc.enums;

/**
 * 描述：充值方式
 */
public enum RechargeType {
    /**
     * 咸鱼宝
     */
    Lqb,
    /**
     * 余额
     */
    Balance
}
