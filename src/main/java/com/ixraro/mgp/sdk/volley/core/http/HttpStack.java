/*
 * Sends one HTTP request with the given timeout and returns the reply for any status; only
 * transport failures throw.
 */
package com.ixraro.mgp.sdk.volley.core.http;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.request.Request;

import java.io.IOException;

/**
 * 发送一次 HTTP 请求，返回任意状态码的应答
 */
public interface HttpStack {

	public NetworkResponse performRequest(Request<?> request, int timeoutMs) throws IOException;
}
