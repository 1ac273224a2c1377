package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

// JSON keys: none read (any JSON object)
public class ChengYouAuth {

	public static ChengYouAuth toJson(String json) throws JSONException {
		new JSONObject(json);
		return new ChengYouAuth();
	}
}
