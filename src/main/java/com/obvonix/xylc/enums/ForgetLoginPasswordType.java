package com.obvonix.xylc.enums;

/**
 * 忘记登录密码类型
 */
public enum ForgetLoginPasswordType {
    /**
     * 有登录密码，选择方式一进行登录密码找回
     */
    ForgetLoginPasswordHaveLogin,
    /**
     * 未设置登录密码，返回到上一个页面
     */
    ForgetLoginPasswordNotLogin1,
    /**
     * 未设置登录密码，返回登录界面
     */
    ForgetLoginPasswordNotLogin2
}
