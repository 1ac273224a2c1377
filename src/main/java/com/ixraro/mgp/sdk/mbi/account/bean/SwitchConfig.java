/*
 * Holds one SwitchConfigState for each of six login channels. Each is reached only through its own
 * plain getter and setter.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

// JSON keys (parsed in CYSwitchCogfig): qq, wechat, ixraro, cyou, daojian, tourist
public class SwitchConfig {
	/**
	 * There are no defaults, so a channel whose setter never ran reads back as null, and callers
	 * must check before calling getAuthState or getBindPhone.
	 */
	private SwitchConfigState qq;
	private SwitchConfigState wechat;
	private SwitchConfigState ixraro;
	private SwitchConfigState cyou;
	private SwitchConfigState daojian;
	private SwitchConfigState tourist;

	public SwitchConfigState getQq() {
		return qq;
	}

	public void setQq(SwitchConfigState qq) {
		this.qq = qq;
	}

	public SwitchConfigState getWechat() {
		return wechat;
	}

	public void setWechat(SwitchConfigState wechat) {
		this.wechat = wechat;
	}

	public SwitchConfigState getIxraro() {
		return ixraro;
	}

	public void setIxraro(SwitchConfigState ixraro) {
		this.ixraro = ixraro;
	}

	public SwitchConfigState getCyou() {
		return cyou;
	}

	public void setCyou(SwitchConfigState cyou) {
		this.cyou = cyou;
	}

	public SwitchConfigState getDaojian() {
		return daojian;
	}

	public void setDaojian(SwitchConfigState daojian) {
		this.daojian = daojian;
	}

	public SwitchConfigState getTourist() {
		return tourist;
	}

	public void setTourist(SwitchConfigState tourist) {
		this.tourist = tourist;
	}
}
