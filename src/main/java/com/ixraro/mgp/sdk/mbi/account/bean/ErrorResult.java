/*
 * Holds one error reply: the request name, a numeric code, and a system and a client message. It
 * is built either from a JSON string by toJson or directly by the four-argument constructor.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult {
	private String request = "";
	private int error_code = 0;
	private String sys_message = "";
	private String client_message = "";
	
	/**
	 * With this constructor the fields keep their defaults, empty strings and code 0.
	 */
	public ErrorResult(){}
	
	
	public ErrorResult(String request, int error_code, String sys_message, String client_message) {
		super();
		this.request = request;
		this.error_code = error_code;
		this.sys_message = sys_message;
		this.client_message = client_message;
	}


	/**
	 * @return the request
	 */
	public String getRequest() {
		return request;
	}
	/**
	 * @return the error_code
	 */
	public int getError_code() {
		return error_code;
	}
	/**
	 * @return the sys_message
	 */
	public String getSys_message() {
		return sys_message;
	}
	/**
	 * @return the client_message
	 */
	public String getClient_message() {
		return client_message;
	}
	
	@Override
	public String toString() {
		// The int code is printed inside single quotes like the strings, so this output is not
		// JSON and cannot be given back to toJson.
		return "ErrorResult{" + "request='" + request + '\'' + ", error_code='" + error_code + '\'' + ", sys_message='" + sys_message + '\'' + ", client_message='" + client_message + '\'' + '}';
	}

	/**
	 * Parses JSON rather than producing it. All four keys must be present, otherwise JSONException
	 * propagates, as it does for malformed text.
	 */
	public static ErrorResult toJson(String json) throws JSONException{
		JSONObject jsonObject = new JSONObject(json);
		return new ErrorResult(jsonObject.getString("request"),jsonObject.getInt("error_code"),jsonObject.getString("sys_message"),jsonObject.getString("client_message"));
	}
	
}
