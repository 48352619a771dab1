/*
 * Holds the card-binding form values as public strings for passing between screens; it does no
 * checking of any field.
 */
package com.obvonix.xylc.base;

/**
 * 绑卡时填写的卡信息，由卡信息页传给验证码页
 */
public class CardInfoBean {
    /** 绑卡充值金额 */
    public String mChargeMoney;
    /** 银行卡号（不含空格） */
    public String card_no;
    /** 开户姓名 */
    public String owner;
    /** 身份证号 */
    public String cert_no;
    /** 银行预留手机号 */
    public String reserved_phone;
    /** 绑卡接口返回的订单号 */
    public String orderNo;

    public CardInfoBean() {
    }
}
