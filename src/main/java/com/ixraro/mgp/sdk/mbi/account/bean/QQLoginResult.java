/*
 * Values are fixed at construction. Getters cover uid, token and nickName; openid is held but not
 * exposed.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

// JSON keys (parsed in CyNetwork): uid, token, openid, nickname
public class QQLoginResult {
	private final String uid;
	private final String token;
	private final String openid;
	private final String nickName;

	public QQLoginResult(String uid, String token, String openid, String nickName) {
		this.uid = uid;
		this.token = token;
		this.openid = openid;
		this.nickName = nickName;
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
