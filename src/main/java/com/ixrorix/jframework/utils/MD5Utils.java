/*
 * Hashes a string with MD5 and returns the digest as hexadecimal text.
 */
package com.ixrorix.jframework.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Utils {

    /**
     * 32 位 MD5（UTF-8 字节）。mode 为 1 时返回小写十六进制，否则返回大写；失败时返回 null。
     */
    public static String get32bitsMD5(String str, int mode) {
        if (str == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xff drops sign extension, so a byte of -1 prints as ff; two digits
                // per byte give 32 characters for the 16-byte digest.
                sb.append(String.format("%02x", b & 0xff));
            }
            // Any mode other than 1, including 0 and negative values, gives upper case.
            return mode == 1 ? sb.toString() : sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}
