/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters, rethrowing any
 * checked exception unchecked.
 */
package com.zenlanor.rampage_android_sdk.util;

import java.security.MessageDigest;

/**
 * @description MD5，32 位小写十六进制
 */

public class Md5Util {

    public static String md5Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than as a sign-extended value.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
