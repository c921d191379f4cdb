/*
 * Hashes a password's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.a1248e.GoldEduVideoPlatform.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码加密：MD5，小写十六进制。
 */
public class MD5er {
    public static String translatePw(String $_plain) {
        try {
            byte[] __bytes = MessageDigest.getInstance("MD5").digest($_plain.getBytes("UTF-8"));
            StringBuilder __sb = new StringBuilder();
            for (byte b : __bytes)
                __sb.append(String.format("%02x", b & 0xff));
            return __sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Both checked exceptions are rethrown unchecked, since every Java platform must
            // provide MD5 and UTF-8.
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
