/*
 * Computes MD5-based lowercase hex strings: createGatewaySign hashes appKey, secret and info
 * joined together and keeps only part of the digest, while stringToMD5 returns the whole digest.
 */
package com.ixraro.mgp.sdk.security.utils;

import java.security.MessageDigest;

public class SignUtils {

	public static String createGatewaySign(String appKey, String secret, String info) throws Exception {
		String tokenString = appKey + secret + info;

		StringBuffer buf = new StringBuffer();
		MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		md.update(tokenString.getBytes("UTF-8"));
		byte[] bytes = md.digest();

		for (int i = 0; i < bytes.length; i++) {
			int s = (bytes[i] & 0xFF) >>> 4;
			// Adding 48 maps nibbles 0-9 to '0'-'9' and adding 87 maps 10-15 to 'a'-'f', so each
			// nibble becomes one lowercase hex digit.
			buf.append((char) (s + ((s < 10) ? 48 : 87)));
			s = bytes[i] & 0xF;
			buf.append((char) (s + ((s < 10) ? 48 : 87)));
		}

		// The 16-byte MD5 gives 32 hex digits, and only digits 8 through 23 are kept, so the sign
		// is 16 characters long.
		return buf.toString().substring(8, 24);
    }

	public static String stringToMD5(String str) throws Exception {
		byte[] hash;
		hash = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
