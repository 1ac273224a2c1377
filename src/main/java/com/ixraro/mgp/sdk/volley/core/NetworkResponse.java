/*
 * Holds one HTTP reply in final fields; HurlStack fills data with an empty array when there is no
 * body.
 */
package com.ixraro.mgp.sdk.volley.core;

import java.util.Map;

/**
 * 一次 HTTP 应答：状态码、内容（不为 null）与头信息
 */
public class NetworkResponse {

	public final int statusCode;
	public final byte[] data;
	public final Map<String, String> headers;

	public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
		this.statusCode = statusCode;
		this.data = data;
		this.headers = headers;
	}
}
