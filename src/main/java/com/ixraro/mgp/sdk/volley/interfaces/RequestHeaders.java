/*
 * Supplies headers for a request label; HurlStack reaches it through Request.getHeaders.
 */
package com.ixraro.mgp.sdk.volley.interfaces;

import java.util.Map;

/**
 * 请求头提供者，在网络线程上建立连接前调用
 */
public interface RequestHeaders {

	public Map<String, String> getHeaders(Object label);
}
