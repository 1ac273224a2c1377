/*
 * Turns an HttpStack reply into a NetworkResponse or a typed VolleyError. performRequest loops
 * over attempt, retrying only timeouts and connection failures and lengthening the timeout each
 * time. attempt maps IO exceptions to error types and logs when VLog.DEBUG is set. It also passes
 * any Date header to ServerDate and rejects statuses outside 2xx.
 */
package com.ixraro.mgp.sdk.volley.core.http;

import android.util.Log;

import com.ixraro.mgp.sdk.volley.VLog;
import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.core.ServerDate;
import com.ixraro.mgp.sdk.volley.error.AuthFailureError;
import com.ixraro.mgp.sdk.volley.error.NetworkError;
import com.ixraro.mgp.sdk.volley.error.NoConnectionError;
import com.ixraro.mgp.sdk.volley.error.ServerError;
import com.ixraro.mgp.sdk.volley.error.TimeoutError;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.request.Request;
import com.ixraro.mgp.sdk.volley.retry.RetryPolicy;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 状态码转错误、超时与连接失败时按重试策略重试，并用应答的 Date 头同步服务器时间
 */
public class BasicNetwork implements Network {

	private final HttpStack httpStack;

	public BasicNetwork(HttpStack httpStack) {
		this.httpStack = httpStack;
	}

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		RetryPolicy policy = request.getRetryPolicy();
		int timeoutMs = policy.getInitialTimeoutMs();
		// attempt counts retries already made; with maxNumRetries 0, the Request default, the
		// first timeout is rethrown.
		for (int attempt = 0; ; attempt++) {
			try {
				return attempt(request, timeoutMs);
			} catch (TimeoutError | NoConnectionError e) {
				if (attempt >= policy.getMaxNumRetries()) {
					throw e;
				}
				// Adds multiplier times the current timeout: starting at 10000 ms with multiplier
				// 1, the next tries wait 20000 ms, then 40000 ms.
				timeoutMs += (int) (timeoutMs * policy.getBackoffMultiplier());
			}
		}
	}

	private NetworkResponse attempt(Request<?> request, int timeoutMs) throws VolleyError {
		NetworkResponse response;
		try {
			response = httpStack.performRequest(request, timeoutMs);
		} catch (SocketTimeoutException e) {
			throw new TimeoutError(e);
		} catch (UnknownHostException | ConnectException e) {
			throw new NoConnectionError(e);
		} catch (IOException e) {
			throw new NetworkError(e);
		}
		if (VLog.DEBUG) {
			Log.d(VLog.TAG, "[" + response.statusCode + "] " + request.getUrl());
		}
		// From HurlStack the headers map is case-insensitive, so a lowercase date header matches
		// too.
		String date = response.headers.get("Date");
		if (date != null) {
			ServerDate.getInstance().syncServerDate(date);
		}
		int statusCode = response.statusCode;
		// Tested before the range check so that 401 and 403 give AuthFailureError rather than
		// ServerError; both keep the response.
		if (statusCode == 401 || statusCode == 403) {
			throw new AuthFailureError(response);
		}
		// Any 1xx or 3xx status that reaches here, such as 304, also becomes ServerError.
		if (statusCode < 200 || statusCode > 299) {
			throw new ServerError(response);
		}
		return response;
	}
}
