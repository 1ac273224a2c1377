/*
 * Holds the five values of a WeChat login, fixed once in the constructor; only uid, token and
 * nickName have getters, the three values WXLoginCallbackListener.loginSuccess takes.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

// JSON keys (parsed in CyNetwork): uid, token, openid, nickname, sex
public class WXLoginResult {
	private final String uid;
	private final String token;
	private final String openid;
	private final String nickName;
	private final String sex;

	public WXLoginResult(String uid, String token, String openid, String nickName, String sex) {
		this.uid = uid;
		this.token = token;
		this.openid = openid;
		this.nickName = nickName;
		this.sex = sex;
	}

	public String getUid() {
		return uid;
	}

	public String getToken() {
		return token;
	}

	public String getNickName() {
		return nickName;
	}
}
