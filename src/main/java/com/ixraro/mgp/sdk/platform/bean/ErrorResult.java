/*
 * Holds the four fields of an error reply: the request, a numeric code, a system message and a
 * message meant for the client. Values come either from the full constructor or from toJson, which
 * parses them out of a JSON object string.
 */
package com.ixraro.mgp.sdk.platform.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorResult {

    /**
     * The no-argument constructor leaves empty strings and code 0.
     */
    private String request      = "";
    private int    error_code   = 0;
    private String sys_message  = "";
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
        // error_code is printed inside quotes even though it is an int.
        return "ErrorResult{" +
                "request='" + request + '\'' +
                ", error_code='" + error_code + '\'' +
                ", sys_message='" + sys_message + '\'' +
                ", client_message='" + client_message + '\'' +
                '}';
    }

    /**
     * Every key is read with getString or getInt, so a missing key or a non-numeric error_code
     * throws JSONException instead of falling back to a default.
     */
    public static ErrorResult toJson(String data) throws JSONException {
        JSONObject obj = new JSONObject(data);
        String request = obj.getString("request");
        int error_code = obj.getInt("error_code");
        String sys_message = obj.getString("sys_message");
        String client_message = obj.getString("client_message");
        return new ErrorResult(request, error_code, sys_message, client_message);
    }
}
