/*
 * Parsed from a JSON string by toJson. getInt throws JSONException when state is missing or not
 * numeric, and a numeric string such as "1" is accepted.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

// JSON keys: state (int, required; 1 = sent/verified), message
public class ChengYouAuthSave {
	private int state;
	private String message;

	public static ChengYouAuthSave toJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		ChengYouAuthSave save = new ChengYouAuthSave();
		save.state = jsonObject.getInt("state");
		// optString gives "" when message is absent, so getMessage is never null after parsing.
		save.message = jsonObject.optString("message");
		return save;
	}

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}
}
