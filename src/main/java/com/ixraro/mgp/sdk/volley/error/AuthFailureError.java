/*
 * Raised by BasicNetwork for 401 and 403, carrying the reply so callers can read its status and
 * body.
 */
package com.ixraro.mgp.sdk.volley.error;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;

/**
 * 401/403 授权失败
 */
public class AuthFailureError extends VolleyError {

	public AuthFailureError() {
	}

	public AuthFailureError(Throwable cause) {
		super(cause);
	}

	public AuthFailureError(NetworkResponse response) {
		super(response);
	}
}
