/*
 * Fetches a text reply and hands it to OnNetworkCallBack. perform decodes the body with the
 * charset from Content-Type and calls onResultParser on the worker thread. deliverResponse then
 * calls onHandleResult and onHandleFinish on the main thread, and errors go through
 * OnErrorListener.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.ixraro.mgp.sdk.volley.core.NetworkResponse;
import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.listener.OnErrorListener;

import java.nio.charset.Charset;

/**
 * 应答文本在工作线程上交给 onResultParser 解析，结果与错误在主线程上回调
 */
public class BeanRequest<T> extends Request<T> {

	private final OnNetworkCallBack<T> callBack;

	public BeanRequest(int method, String url, Object label, OnNetworkCallBack<T> callBack) {
		super(method, url, label);
		this.callBack = callBack;
	}

	/**
	 * GET 请求
	 */
	public BeanRequest(String url, Object label, OnNetworkCallBack<T> callBack) {
		this(0, url, label, callBack);
	}

	@Override
	public Response<T> perform(Network network) throws VolleyError {
		NetworkResponse response = network.performRequest(this);
		try {
			// Charset.forName throws for an unknown charset name; that, like any parser exception,
			// turns into ParseError below.
			String body = new String(response.data, Charset.forName(charset(response.headers.get("Content-Type"))));
			return Response.success(callBack.onResultParser(getLabel(), body), null);
		} catch (VolleyError e) {
			throw e;
		} catch (Exception e) {
			throw new ParseError(e);
		}
	}

	/**
	 * Content-Type 中的 charset，没有时为 UTF-8
	 */
	private static String charset(String contentType) {
		if (contentType != null) {
			// For text/html; charset="ISO-8859-1" the second part splits into a charset pair,
			// whose value is trimmed and stripped of quotes to ISO-8859-1.
			for (String param : contentType.split(";")) {
				String[] pair = param.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
					return pair[1].trim().replaceAll("^\"(.*)\"$", "$1");
				}
			}
		}
		return "UTF-8";
	}

	@Override
	public void deliverResponse(T result) {
		// The parsed result goes to onHandleResult first; onHandleFinish follows with the same
		// label.
		callBack.onHandleResult(getLabel(), result);
		callBack.onHandleFinish(getLabel());
	}

	@Override
	public void deliverError(VolleyError error) {
		new OnErrorListener(getLabel(), callBack).onErrorResponse(error);
	}
}
