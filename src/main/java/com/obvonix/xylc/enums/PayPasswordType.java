package com.obvonix.xylc.enums;

/**
 * 交易密码类型
 */
public enum  PayPasswordType {
    /**
     * 已经设置了交易密码
     */
    PasswordHaveSetPay,
    /**
     * 未设置交易密码
     */
    PayPasswordNotHaveSet,
    /**
     * 交易密码未明
     */
    PayPasswordNotUnequivocal
}
