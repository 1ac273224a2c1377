package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;

// JSON keys: uid, token, cn (all required)
public class DaoJianLogin extends ChengYouLogin {

	public static DaoJianLogin toJson(String json) throws JSONException {
		return read(new DaoJianLogin(), json);
	}
}
