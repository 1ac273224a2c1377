/*
 * Ordered parameter collection for AsyncHttpClient. Text pairs and files are kept in insertion
 * order. getParamString gives the percent-encoded query or form body, and toString gives the raw
 * form with each file shown as FILE.
 */
package com.ixraro.mgp.sdk.mbi.cts.library.http;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数，按放入的顺序；key 或 value 为 null 时不放入
 */
public class RequestParams {
	final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	final Map<String, File> fileParams = new LinkedHashMap<String, File>();
	/**
	 * Keyed the same as fileParams. A null entry means the multipart part is typed
	 * application/octet-stream.
	 */
	final Map<String, String> fileTypes = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public void put(String key, File file, String contentType) throws FileNotFoundException {
		if (file == null || !file.exists()) {
			// Thrown for a missing file even when key is null. A null key is then ignored.
			throw new FileNotFoundException();
		}
		if (key != null) {
			fileParams.put(key, file);
			fileTypes.put(key, contentType);
		}
	}

	/**
	 * 编码后的 k=v&k2=v2（不含文件）
	 */
	String getParamString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	/**
	 * 按 RFC 3986 编码查询串的一个值：查询里可以原样出现的字符（& = + 除外）不编码
	 */
	static String encode(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xFF);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| "-._~!$'()*,;:@/?".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				// Example: "a b&c" becomes "a%20b%26c", and "é" (UTF-8 bytes C3 A9) becomes
				// "%C3%A9". A space never becomes "+".
				sb.append(String.format("%%%02X", b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * 未编码的 k=v&k2=v2，文件为 k=FILE；网关按它签名
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		for (String key : fileParams.keySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Files follow all the text pairs, so a=1 plus a file named img gives "a=1&img=FILE".
			sb.append(key).append("=FILE");
		}
		return sb.toString();
	}
}
