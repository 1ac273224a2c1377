/*
 * Holds an MD5 helper that turns a byte array's digest into hex text.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.weixin;

import java.security.MessageDigest;

public class Util {

    public static class MD5 {

        /** 小写十六进制 MD5 */
        public static String getMessageDigest(byte[] buffer) {
            try {
                StringBuilder sb = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(buffer)) {
                    // Masking turns the signed byte into 0..255, and %02x pads it to two digits.
                    // For example, byte -1 gives ff and byte 10 gives 0a, so the result is 32
                    // characters.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                // Any failure returns null, so callers must handle a null result.
                return null;
            }
        }
    }
}
