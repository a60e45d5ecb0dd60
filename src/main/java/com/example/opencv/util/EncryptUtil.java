/*
 * Encrypts and decrypts strings with Triple DES (DESede) in CBC mode with PKCS5 padding, taking
 * the key and the initialisation vector from native methods. Encryption turns UTF-8 text into
 * Base64 text, and decryption reverses those steps. Both catch every exception, print it and
 * return an empty string, so an empty result means failure, or for decryption possibly an empty
 * plaintext.
 */
package com.example.opencv.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 3des加密工具类
 *
 */
public class EncryptUtil {

    // 加密向量
    static native String getIV();
    //加密秘钥
    static native Key getKey();
    private final static String encoding = "utf-8";

    /**
     * 加密
     */
    public static String encryptThreeDESECB(String src){
        String value = "";
        try {
            Key deskey = getKey();
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            // DESede in CBC mode needs an 8-byte IV, and init rejects any other length, which ends
            // in an empty return.
            IvParameterSpec ips = new IvParameterSpec(getIV().getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, deskey, ips);
            byte[] encryptData = cipher.doFinal(src.getBytes(encoding));
            // Base64.DEFAULT wraps lines and adds a trailing newline, and decoding with DEFAULT
            // accepts them.
            value = Base64.encodeToString(encryptData, Base64.DEFAULT);
        } catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 解密
     */
    public static String decryptThreeDESECB(String src){
        String result = "";
        try {
            Key deskey = getKey();
            Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
            IvParameterSpec ips = new IvParameterSpec(getIV().getBytes());
            // --解密的初始化
            cipher.init(Cipher.DECRYPT_MODE, deskey, ips);
            // --通过base64,将字符串转成byte数组,执行操作
            byte[] decryptData = cipher.doFinal(Base64.decode(src, Base64.DEFAULT));
            result = new String(decryptData, encoding);
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

}
