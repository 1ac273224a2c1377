package com.ixraro.mgp.sdk.mbi.account.bean;

// JSON keys (parsed in CYSwitchCogfig): authState, bindPhone (0 off, 1 at login / optional, 2 at pay / forced)
public class SwitchConfigState {
	private int authState;
	private int bindPhone;

	public int getAuthState() {
		return authState;
	}

	public void setAuthState(int authState) {
		this.authState = authState;
	}

	public int getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(int bindPhone) {
		this.bindPhone = bindPhone;
	}
}
