package com.ixraro.mgp.sdk.mbi.cts.library.http;

import com.ixraro.mgp.sdk.mbi.cts.library.httpclient.Header;

/**
 * 请求回调，都在主线程：发送前 onStart，2xx 为 onSuccess，其余状态码为 onFailure，
 * 连不上或读写出错为 onFailure(0, null, null, 异常)
 */
public abstract class AsyncHttpResponseHandler {

	public void onStart() {
	}

	public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);
}
