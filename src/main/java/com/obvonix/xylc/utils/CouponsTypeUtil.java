/*
 * Turns coupon type codes into display text: 1 is a cash-back red packet, 2 is an interest-rate
 * coupon, and any other code yields an empty string. The constants name the coupon status codes,
 * where -1 stands for all.
 */
package com.obvonix.xylc.utils;

import com.obvonix.xylc.base.CouponsBean;
import com.obvonix.xylc.base.InvestedInfoBean;

public class CouponsTypeUtil {
    public final static int COUPON_STATUS_UNUSED     = 0;//未使用
    public final static int COUPON_STATUS_USED       = 1;//已使用
    public final static int COUPON_STATUS_ENDATE     = 2;//已过期
    public final static int COUPON_STATUS_UNUSED_ALL = 3;//未使用全部
    public final static int COUPON_STATUS_ALL       = -1;//全部

    public static String getCouponTypeName(int couponType) {
        String typeName = "";
        switch (couponType) {
            case 1:
                typeName = "返现红包";
                break;
            case 2:
                typeName = "加息券";
                break;
        }
        return typeName;
    }

    public static String getCouponContent(CouponsBean couponsBean) {
        String typeName = "";
        // Type 1 appends money and "元", and type 2 appends rate and "%", using each field's own
        // string form.
        switch (couponsBean.type) {
            case 1:
                typeName = "返现红包" + couponsBean.money + "元";
                break;
            case 2:
                typeName = "加息券" + couponsBean.rate + "%";
                break;
        }
        return typeName;
    }

    public static String getCouponContent(InvestedInfoBean investedInfoBean) {
        String typeName = "";
        // Unlike the CouponsBean overload, this one omits the type name and formats the amount
        // through MoneyFormatUtil.
        switch (investedInfoBean.couponType) {
            case 1:
                typeName = MoneyFormatUtil.format(investedInfoBean.couponMoney) + "元";
                break;
            case 2:
                typeName = MoneyFormatUtil.format(investedInfoBean.couponRate) + "%";
                break;
        }
        return typeName;
    }
}
