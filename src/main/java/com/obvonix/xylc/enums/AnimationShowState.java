package com.obvonix.xylc.enums;

/**
 * 描述：动画显示状态
 */
public enum AnimationShowState {
    /**
     * 显示动画
     */
    showAnimation,
    /**
     * 提示动画
     */
    hintAnimation
}
