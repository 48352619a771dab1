/*
 * Builds a DES key once from the text that Security.getSecurityKey returns, then encrypts UTF-8
 * text to single-line Base64 and decrypts it back. Each call creates its own Cipher, and only the
 * key is shared.
 */
package com.obvonix.xylc.utils;

import android.util.Base64;

import com.obvonix.xylc.utils.request.Security;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密：请求参数和返回数据都用它，密钥来自native库(Security.getSecurityKey)，密文为Base64文本
 */
public class DesTool {
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private Key key;

    public DesTool() throws Exception {
        // DESKeySpec uses the first 8 bytes of the key text and throws InvalidKeyException if
        // fewer are given.
        DESKeySpec keySpec = new DESKeySpec(Security.getSecurityKey().getBytes("UTF-8"));
        key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
    }

    /**
     * 明文加密成Base64文本
     */
    public String encrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Base64密文解密成明文
     */
    public String decrypt(String text) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        // A different key or damaged ciphertext normally surfaces as an exception from doFinal,
        // not as wrong text.
        byte[] bytes = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }
}
