/*
 * Collects parameters in insertion order and joins them as key=value pairs separated by
 * ampersands, encoding the values only when asked.
 */
package com.ixraro.mgp.sdk.volley.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按加入顺序拼接 k1=v1&k2=v2 参数串
 */
public class UrlParam {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	/**
	 * null 值按空串处理
	 */
	public void put(String key, String value) {
		// A repeated key replaces its value but keeps the position of its first insertion.
		params.put(key, value == null ? "" : value);
	}

	/**
	 * @param encode true 时值按 UTF-8 做 URL 编码（用于查询串），false 时原样拼接（用于签名）
	 */
	public String url(boolean encode) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (builder.length() > 0) {
				builder.append('&');
			}
			// Keys are never encoded; URLEncoder turns a space into a plus sign, so value "a b"
			// gives k=a+b.
			builder.append(entry.getKey()).append('=').append(encode ? encode(entry.getValue()) : entry.getValue());
		}
		return builder.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
