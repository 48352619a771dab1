package com.obvonix.xylc.enums;

/**
 * 描述：下拉刷新的两种状态
 */
public enum RefreshType {
    /**
     * 下拉刷新
     */
    RefreshPull,
    /**
     * 非下拉刷新
     */
    RefreshNoPull
}
