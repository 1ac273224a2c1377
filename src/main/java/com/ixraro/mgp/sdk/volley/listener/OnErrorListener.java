/*
 * Turns a Volley error into the OnNetworkCallBack error path. It derives a status code and a
 * Chinese user-facing message, then calls onHandleError and after that onHandleFinish with the
 * request's label. Nothing happens when the callback is null.
 */
package com.ixraro.mgp.sdk.volley.listener;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.volley.core.Response;
import com.ixraro.mgp.sdk.volley.error.AuthFailureError;
import com.ixraro.mgp.sdk.volley.error.NetworkError;
import com.ixraro.mgp.sdk.volley.error.NoConnectionError;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.error.ServerError;
import com.ixraro.mgp.sdk.volley.error.TimeoutError;
import com.ixraro.mgp.sdk.volley.error.VolleyError;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求错误处理
 */
public class OnErrorListener implements Response.ErrorListener{
	
	private final OnNetworkCallBack onNetworkCallBack;
	private final Object label;
	
	public OnErrorListener(Object label,OnNetworkCallBack onNetworkCallBack) {
		this.label = label;
		this.onNetworkCallBack = onNetworkCallBack;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		if(onNetworkCallBack != null){
			
			// Stays -1 when the error carries no network response.
			int statusCode = -1;
			String errorMsg = "未知错误";
			
			if(error.networkResponse != null){
				statusCode = error.networkResponse.statusCode;
			}
			
			// For a 400 status, the response body becomes the message only when it parses as JSON;
			// an empty or non-JSON body is replaced by a fixed text. For other statuses, the first
			// matching error type decides the message, and an unmatched type keeps the default.
			if(statusCode == 400){
				// Decodes the body with the platform default charset.
				errorMsg = new String(error.networkResponse.data);
				
				if(TextUtils.isEmpty(errorMsg)){
					errorMsg = "数据不存在（400）";
				}else if(!isJsonDatas(errorMsg)){
					errorMsg = "数据解析异常（400）";
				}
				
			}else if (error instanceof AuthFailureError) {
				errorMsg = "网络请求授权失败";
			}else if (error instanceof ServerError) {
				errorMsg = "服务器错误";
			}else if (error instanceof NoConnectionError) {
				errorMsg = "网络连接失败";
			}else if (error instanceof NetworkError) {
				errorMsg = "网络数据连接错误";
			} else if (error instanceof TimeoutError) {
				errorMsg = "连接服务器超时";
			}else if (error instanceof ParseError) {
				errorMsg = "数据解析异常";
			}
			
			onNetworkCallBack.onHandleError(label, statusCode, errorMsg);
			onNetworkCallBack.onHandleFinish(label);
		}
	}

	/**
	 * Tries JSONObject first, then JSONArray; the text counts as non-JSON only if both parses
	 * throw.
	 */
	private boolean isJsonDatas(String data){
		boolean flag = true;
		
		try {
			new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
			try {
				new JSONArray(data);
			} catch (JSONException e2) {
				e2.printStackTrace();
				flag = false;
			}
		}
		return flag;
	}
	
}
