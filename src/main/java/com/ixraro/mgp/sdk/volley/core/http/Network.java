/*
 * Contract between RequestQueue's workers and the transport: returns a reply or throws
 * VolleyError.
 */
package com.ixraro.mgp.sdk.volley.core.http;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.request.Request;

/**
 * 执行请求，非 2xx 应答或连接失败抛出 VolleyError
 */
public interface Network {

	public NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
