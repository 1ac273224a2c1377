package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

// JSON keys: res (required; "A" no phone/no real name, "B" real name only, "C" phone only, "D" both)
public class TokenInfo {
	private String res;

	public static TokenInfo toJson(String json) throws JSONException {
		TokenInfo tokenInfo = new TokenInfo();
		tokenInfo.res = new JSONObject(json).getString("res");
		return tokenInfo;
	}

	public String getRes() {
		return res;
	}
}
