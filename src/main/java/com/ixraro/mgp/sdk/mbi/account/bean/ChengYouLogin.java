/*
 * Login result read from a JSON string. read fills uid, token and cn for this class and for
 * subclasses that call it with their own instance.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

// JSON keys: uid, token, cn (all required)
public class ChengYouLogin {
	private String uid;
	private String token;
	private String cn;

	public static ChengYouLogin toJson(String json) throws JSONException {
		return read(new ChengYouLogin(), json);
	}

	/**
	 * Generic so DaoJianLogin and IxraRoLogin get back their own type. Being package-private, it
	 * is reachable only from this package.
	 */
	static <T extends ChengYouLogin> T read(T login, String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		// Private fields cannot be reached through the type variable T, so assignments go through
		// a reference typed as ChengYouLogin.
		ChengYouLogin target = login;
		target.uid = jsonObject.getString("uid");
		target.token = jsonObject.getString("token");
		target.cn = jsonObject.getString("cn");
		return login;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getCn() {
		return cn;
	}
}
