/*
 * Wraps SocketTimeoutException; apart from NoConnectionError, the only error BasicNetwork retries.
 */
package com.ixraro.mgp.sdk.volley.error;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;

/**
 * 连接或读取超时
 */
public class TimeoutError extends VolleyError {

	public TimeoutError() {
	}

	public TimeoutError(Throwable cause) {
		super(cause);
	}

	public TimeoutError(NetworkResponse response) {
		super(response);
	}
}
