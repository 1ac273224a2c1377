/*
 * Sends GET and POST requests through one static AsyncHttpClient shared by all callers. Every
 * method except the first get logs the URL and parameters, then calls signParams to compute a
 * gateway sign over the parameter text and set headers on the shared client. Each call then
 * cancels the earlier requests for the same context and sends its own. Headers and timeout are set
 * on the shared client, so each signed call sets them again just before it sends.
 */
package com.ixraro.mgp.sdk.mbi.cts.http;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.cts.library.http.AsyncHttpClient;
import com.ixraro.mgp.sdk.mbi.cts.library.http.AsyncHttpResponseHandler;
import com.ixraro.mgp.sdk.mbi.cts.library.http.RequestParams;
import com.ixraro.mgp.sdk.mbi.cts.library.httpclient.entity.StringEntity;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.util.AppInfoUtils;
import com.ixraro.mgp.sdk.mbi.cts.util.SignUtils;

import org.json.JSONObject;

/**
 *sdk异步请求类
 */
public class AsyncHttpUtils {

	public static AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();

	/**
	 * This overload does not call signParams, so it adds no sign header of its own.
	 */
	public static void get(Context context, String url,
			AsyncHttpResponseHandler res) {
		mAsyncHttpClient.setTimeout(10 * 1000);// 10S
		// Cancels this context's pending requests and interrupts running ones, so only the newest
		// request per context continues.
		mAsyncHttpClient.cancelRequests(context, true);// 取消上一次请求
		mAsyncHttpClient.get(url, res);
	}

	public static void get(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		CYLog.d("url:" + url);
		CYLog.d("params:" + params.toString());
		signParams(context, params.toString());
		mAsyncHttpClient.cancelRequests(context, true);// 取消上一次请求
		mAsyncHttpClient.get(url, params, res);
	}

	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler res) {
		CYLog.d("url:" + url);
		CYLog.d("params:" + params.toString());
		signParams(context, params.toString());
		mAsyncHttpClient.cancelRequests(context, true);// 取消上一次请求
		mAsyncHttpClient.post(url, params, res);
	}

	/**
	 * The sign is computed from signedParams, but requestParams is what gets posted, so the signed
	 * text and the sent body can differ.
	 */
	public static void postFile(Context context, String url,
			RequestParams requestParams, RequestParams signedParams,
			AsyncHttpResponseHandler res) {
		CYLog.d("url:" + url);
		CYLog.d("params:" + requestParams.toString());
		CYLog.d("params:" + signedParams.toString());
		signParams(context, signedParams.toString());
		mAsyncHttpClient.cancelRequests(context, true);// 取消上一次请求
		mAsyncHttpClient.post(url, requestParams, res);
	}

	public static void post(Context context, String url, JSONObject params,
			AsyncHttpResponseHandler res) {
		CYLog.d("url:" + url);
		CYLog.d("params:" + params.toString());
		signParams(context, params.toString());
		mAsyncHttpClient.cancelRequests(context, true);// 取消上一次请求
		// The body is the same JSON text that was just signed, encoded as UTF-8 and sent with a
		// JSON content type.
		StringEntity se = new StringEntity(params.toString(), "UTF-8");
		mAsyncHttpClient.post(context, url, se,
				"application/json;charset=UTF-8", res);
	}

	/**
	 * @方法描述：http请求参数加签及加头信息
	 */
	private static void signParams(Context context, String params) {
		// If createGatewaySign throws, the error is only logged, sign stays null, and the headers
		// below are still set, with null as the "sign" value.
		String sign = null;
		try {
			sign = SignUtils.createGatewaySign(context,params);
		} catch (Exception e) {
			CYLog.e(e);
		}
		mAsyncHttpClient.setTimeout(10 * 1000);// 10S
		mAsyncHttpClient.addHeader("sign", sign);// 签名数据
		String appkey = AppInfoUtils.getAppKey();
		String channel = AppInfoUtils.getChannelId();
		// A fixed value sent as the "tag" header on every signed request.
		Integer tag = 123456;
		String media_channel = AppInfoUtils.getCMBIChannelId();
		// Sends "true" only for debug mode 1, which HttpContants maps to the test host; modes 0
		// and 2 send "false".
		mAsyncHttpClient.addHeader("debug",
				Integer.valueOf(AppInfoUtils.getDebugMode()) == 1 ? "true"
						: "false");
		mAsyncHttpClient.addHeader("app_key", appkey);// appkey
		mAsyncHttpClient.addHeader("channel_id", channel);// 渠道码
		mAsyncHttpClient.addHeader("tag", String.valueOf(tag));// TAG
		mAsyncHttpClient.addHeader("clientVersion", "1.0");
		mAsyncHttpClient.addHeader("media_channel_id", media_channel);
	}
}
