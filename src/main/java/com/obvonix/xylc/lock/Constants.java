/*
 * Integer codes for the three display states of a lock point: normal, selected and wrong.
 */
package com.obvonix.xylc.lock;

public class Constants {
    //正常状态
    public static final int POINT_STATE_NORMAL = 0;

    //选中状态
    public static final int POINT_STATE_SELECTED = 1;

    //错误状态
    public static final int POINT_STATE_WRONG = 2;
}
