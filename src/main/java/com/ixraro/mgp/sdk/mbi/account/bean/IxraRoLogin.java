package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;

// JSON keys: uid, token, cn (all required)
public class IxraRoLogin extends ChengYouLogin {

	public static IxraRoLogin toJson(String json) throws JSONException {
		return read(new IxraRoLogin(), json);
	}
}
