/*
 * Value object for a server error reply, holding the request, an error code, a system message and
 * a client message, all readable only through getters. The static toJson factory fills it from a
 * JSON string. toString renders all four fields, quoting error_code as it quotes the strings.
 */
package com.ixraro.mgp.sdk.mbi.payment.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult {
	/**
	 * Fields default to empty strings and 0, so an instance from the no-arg constructor prints
	 * without nulls.
	 */
	private String request = "";
	private int error_code = 0;
	private String sys_message = "";
	private String client_message = "";

	public ErrorResult() {
	}

	public ErrorResult(String request, int error_code, String sys_message, String client_message) {
		this.request = request;
		this.error_code = error_code;
		this.sys_message = sys_message;
		this.client_message = client_message;
	}

	public String getRequest() {
		return request;
	}

	public int getError_code() {
		return error_code;
	}

	public String getSys_message() {
		return sys_message;
	}

	public String getClient_message() {
		return client_message;
	}

	@Override
	public String toString() {
		return "ErrorResult{" +
				"request='" + request + '\'' +
				", error_code='" + error_code + '\'' +
				", sys_message='" + sys_message + '\'' +
				", client_message='" + client_message + '\'' +
				'}';
	}

	/**
	 * Parses result as a JSON object and reads all four keys. Input that is not a JSON object, or
	 * that lacks any one of the keys, throws JSONException instead of returning a partial result.
	 */
	public static ErrorResult toJson(String result) throws JSONException {
		JSONObject errorObject = new JSONObject(result);
		ErrorResult errorResult = new ErrorResult(errorObject.getString("request"),
				errorObject.getInt("error_code"),
				errorObject.getString("sys_message"),
				errorObject.getString("client_message"));
		return errorResult;
	}
}
