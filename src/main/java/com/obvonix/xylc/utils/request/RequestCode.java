/*
 * Integer status codes that server responses are compared against, grouped under UserInfo;
 * positive values such as 1201 and 1226 mark success or processing, and negative ones such as
 * -1227 and -1231 mark failures.
 */
package com.obvonix.xylc.utils.request;

public class RequestCode {
    public class UserInfo {
        /*退出*/
        public static final int LOGIN_OUT = -1117;
        /*是否注册*/
        public static final int HAVE_REGISTED = -1101;
        /*购买成功*/
        public static final int INVEST_PAY_SUCCESSED = 1201;
        /*购买处理中*/
        public static final int INVEST_PAY_PROCESSED = 1226;
        /*购买失败*/
        public static final int INVEST_PAY_FAIL = -1227;
        /*密码输入错误*/
        public static final int PAY_PASSWORD_CORRECT_F = -1231;
        /*密码输入错误多次账户锁定*/
        public static final int PAY_PASSWORD_CORRECT_MORE = -1230;
    }
}
