/*
 * Raised by BasicNetwork for statuses outside 200–299 other than 401 and 403, with the reply
 * attached.
 */
package com.ixraro.mgp.sdk.volley.error;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;

/**
 * 服务器返回其他错误状态码
 */
public class ServerError extends VolleyError {

	public ServerError() {
	}

	public ServerError(Throwable cause) {
		super(cause);
	}

	public ServerError(NetworkResponse response) {
		super(response);
	}
}
