/*
 * Account read from a JSON string by the static toJson. getString throws JSONException when either
 * key is missing and turns non-string values into their text.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

import org.json.JSONException;
import org.json.JSONObject;

// JSON keys: cn, password (both required; password is CYSecurity ciphertext)
public class ChengYouAccount {
	private String cn;
	private String password;

	public static ChengYouAccount toJson(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		ChengYouAccount account = new ChengYouAccount();
		// Both fields are read before the object is returned, so a partial account is never handed
		// out.
		account.cn = jsonObject.getString("cn");
		account.password = jsonObject.getString("password");
		return account;
	}

	public String getCn() {
		return cn;
	}

	public String getPassword() {
		return password;
	}
}
