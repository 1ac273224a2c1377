/*
 * Raised when a reply body cannot be turned into a result, as in BeanRequest and ImageRequest.
 */
package com.ixraro.mgp.sdk.volley.error;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;

/**
 * 应答数据解析失败
 */
public class ParseError extends VolleyError {

	public ParseError() {
	}

	public ParseError(Throwable cause) {
		super(cause);
	}

	public ParseError(NetworkResponse response) {
		super(response);
	}
}
