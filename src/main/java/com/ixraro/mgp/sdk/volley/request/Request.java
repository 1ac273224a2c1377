/*
 * Base of the requests: holds the method code, URL, label, an optional cancel tag, the retry
 * policy, the body bytes and a header supplier. RequestQueue calls perform on a worker, and the
 * subclasses shown pass the request to the Network there. It then calls deliverResponse or
 * deliverError on the main thread.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.retry.DefaultRetryPolicy;
import com.ixraro.mgp.sdk.volley.retry.RetryPolicy;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 网络请求基类。method：0 GET，1 POST，2 PUT，3 DELETE
 */
public abstract class Request<T> {

	private final int method;
	private final String url;
	/**
	 * label is passed to RequestHeaders and to subclass callbacks; tag is separate and is what
	 * cancelAll(Object) matches.
	 */
	private final Object label;
	private Object tag;
	/**
	 * Defaults to a 10 s timeout with no retries, so one timeout fails the request.
	 */
	private RetryPolicy retryPolicy = new DefaultRetryPolicy(10000, 0, 1f);
	private byte[] body;
	private RequestHeaders requestHeaders;
	/**
	 * volatile because it is written by whoever cancels and read by the worker and by the
	 * main-thread delivery.
	 */
	private volatile boolean canceled;

	public Request(int method, String url, Object label) {
		this.method = method;
		this.url = url;
		this.label = label;
	}

	public int getMethod() {
		return method;
	}

	public String getUrl() {
		return url;
	}

	public Object getLabel() {
		return label;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public void setRetryPolicy(RetryPolicy retryPolicy) {
		this.retryPolicy = retryPolicy;
	}

	public RetryPolicy getRetryPolicy() {
		return retryPolicy;
	}

	public void setRequestBody(JSONObject json) {
		// UTF-8 JSON text; HurlStack sends it only for POST and PUT, under a JSON content type.
		body = json == null ? null : json.toString().getBytes(StandardCharsets.UTF_8);
	}

	public void setRequestBody(String text) {
		body = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Map 按 JSON 对象发送
	 */
	public void setRequestBody(Map<String, String> map) {
		// new JSONObject(map) makes each entry a string member, so a map with a=1 becomes
		// {"a":"1"}.
		setRequestBody(map == null ? null : new JSONObject(map));
	}

	public byte[] getBody() {
		return body;
	}

	public void setAsyncHeaders(RequestHeaders requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	/**
	 * Writes the same field as setAsyncHeaders; whichever is called later wins.
	 */
	public void setRequestHeaders(RequestHeaders requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	/**
	 * 在网络线程上取请求头，未设置时为 null
	 */
	public Map<String, String> getHeaders() {
		// The supplier runs on each call, on the worker inside HurlStack, so every retry fetches
		// headers afresh.
		return requestHeaders == null ? null : requestHeaders.getHeaders(label);
	}

	public void cancel() {
		// Only sets a flag: a request already in perform keeps running, and RequestQueue skips its
		// delivery.
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * 在工作线程上执行请求并得到结果
	 */
	public abstract Response<T> perform(Network network) throws VolleyError;

	/**
	 * 主线程上分发结果
	 */
	public abstract void deliverResponse(T result);

	/**
	 * 主线程上分发错误
	 */
	public abstract void deliverError(VolleyError error);
}
