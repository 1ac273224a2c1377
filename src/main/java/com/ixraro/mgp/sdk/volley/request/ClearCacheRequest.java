/*
 * Runs Cache.clear on a queue worker and then the optional callback on the main thread; with no
 * URL, it never calls the Network.
 */
package com.ixraro.mgp.sdk.volley.request;

import com.ixraro.mgp.sdk.volley.cache.Cache;
import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.core.http.Network;
import com.ixraro.mgp.sdk.volley.error.VolleyError;

/**
 * 在工作线程上清除缓存，完成后在主线程上执行回调
 */
public class ClearCacheRequest extends Request<Object> {

	private final Cache cache;
	private final Runnable callback;

	public ClearCacheRequest(Cache cache, Runnable callback) {
		super(0, null, null);
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public Response<Object> perform(Network network) {
		cache.clear();
		return Response.success(null, null);
	}

	@Override
	public void deliverResponse(Object result) {
		if (callback != null) {
			callback.run();
		}
	}

	@Override
	public void deliverError(VolleyError error) {
	}
}
