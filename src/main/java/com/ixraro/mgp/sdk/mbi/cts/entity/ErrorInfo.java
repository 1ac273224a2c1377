/*
 * Reads client_message from a JSON object string; getString throws JSONException when the key is
 * missing, so such a body fails instead of yielding null.
 */
package com.ixraro.mgp.sdk.mbi.cts.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *网关错误信息
 */
public class ErrorInfo {
	private String client_message;// 给用户看的提示

	public String getClient_message() {
		return client_message;
	}

	public static ErrorInfo json2Entity(String jsonString) throws JSONException {
		ErrorInfo info = new ErrorInfo();
		info.client_message = new JSONObject(jsonString).getString("client_message");
		return info;
	}
}
