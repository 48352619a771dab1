package com.obvonix.xylc.enums;

/**
 * 描述：显示或者隐藏分享邀请码
 */
public enum ShowOrHideShareCode {
    /**
     * 显示邀请码
     */
    showCode,
    /**
     * 隐藏邀请码
     */
    hideCode
}
