/*
 * Holds login state in one eagerly created, process-wide instance. Every caller of getSingleton
 * shares and overwrites the same fields.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

// Not JSON: login state of the verified user, filled by the platform channel
public class MetState {
	/**
	 * Created when the class loads, so getSingleton never returns null.
	 */
	private static final MetState SINGLETON = new MetState();

	private boolean logined;
	private String cyid;
	private String cysid;
	private String account_id;
	private String user_id;

	public static MetState getSingleton() {
		return SINGLETON;
	}

	public void setLogined(boolean logined) {
		this.logined = logined;
	}

	public void setCyid(String cyid) {
		this.cyid = cyid;
	}

	public void setCysid(String cysid) {
		this.cysid = cysid;
	}

	public void setAccount_id(String account_id) {
		this.account_id = account_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
