/*
 * Returns whatever JMD5Kit.MD5 gives for the text, with nothing added or changed.
 */
package com.obvonix.xylc.utils.request;

import com.obvonix.xylc.utils.JMD5Kit;

/**
 * 生成MD5签名
 */
public class MD5Utils {

    /**
     * 十六进制MD5
     */
    public static String generatePassword(String text) {
        return JMD5Kit.MD5(text);
    }
}
