/*
 * Three loading states: in progress, finished successfully, or failed.
 */
package com.obvonix.xylc.widget.keyboard.statusview;

/**
 * 状态枚举
 */
public enum StatusEnum {
    Loading,
    LoadSuccess,
    LoadFailure,
}
