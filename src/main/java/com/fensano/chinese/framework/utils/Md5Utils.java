/*
 * Computes the MD5 digest of a string and returns it as 32 lowercase hex characters. The input is
 * encoded with the platform default charset. Any exception, including a null input, makes the
 * method return null.
 */
package com.fensano.chinese.framework.utils;

import java.security.MessageDigest;

/**
 * Md5计算工具类
 */
public class Md5Utils {
    public static final String md5(final String s) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            byte[] b = s.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(b);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte digestByte = md[i];
                // Each digest byte becomes two characters, high nibble first. For example, byte
                // 0xAB is sign-extended to int, and >>> 4 with & 0xf gives 0xA, so the output is
                // "a" then "b".
                str[k++] = hexDigits[digestByte >>> 4 & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }
}
