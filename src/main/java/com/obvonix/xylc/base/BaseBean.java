/*
 * Common response envelope of code, message and a data string; HomeData extends it.
 */
package com.obvonix.xylc.base;

public class BaseBean {
    public int code;
    public String msg;
    public String data;
}
