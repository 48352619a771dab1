/*
 * Loads the native "security" library when the class is first initialised and exposes
 * getSecurityKey from it.
 */
package com.obvonix.xylc.utils.request;

public class Security {
    static {
        System.loadLibrary("security");
    }

    /**
     * 获取原加密key
     *
     * @return Key
     */
    public static native String getSecurityKey();
}
