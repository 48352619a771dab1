package com.obvonix.xylc.enums;

/**
 * 描述：转入类型
 */
public enum RollInType {
    /**
     * 体验金转入
     */
    TYJ,
    /**
     * 余额转入
     */
    Balance
}
