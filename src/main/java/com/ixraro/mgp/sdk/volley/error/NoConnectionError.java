/*
 * Raised for UnknownHostException and ConnectException; being a NetworkError, it is also caught by
 * a catch of NetworkError.
 */
package com.ixraro.mgp.sdk.volley.error;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;

/**
 * 无法连接服务器（无网络或域名无法解析）
 */
public class NoConnectionError extends NetworkError {

	public NoConnectionError() {
	}

	public NoConnectionError(Throwable cause) {
		super(cause);
	}

	public NoConnectionError(NetworkResponse response) {
		super(response);
	}
}
