/*
 * Carries the on/off flags for a floating window's entries and for each login option, plus one
 * string URL, for callers to set and read back. The show flag is fixed at construction. Every
 * other field changes through its setter and starts at the Java default, false or null, so a new
 * FloatWindow(true) is visible with all entries off.
 */
package com.ixraro.mgp.sdk.mbi.account.bean;

public class FloatWindow {

	/**
	 * Final and without a setter, so changing visibility means building a new instance.
	 */
	private final boolean show;
	private boolean center;
	private boolean kefu;
	private boolean BBS;
	private boolean capture;
	private boolean gift;
	private boolean gameshare;
	/**
	 * 贴吧的url
	 * */
	private String postbarurl;
	/**
	 * 代金劵显示的控制变量
	 * */
	
	private boolean voucher;

	/**
	 * The six login flags are independent; nothing here prevents all of them being false or
	 * several being true at once.
	 */
	private boolean touristslogin;
	private boolean cyoulogin;
	private boolean changyoulogin;
	private boolean djlogin;
	private boolean qqlogin;
	private boolean wechatlogin;

	public FloatWindow(boolean show) {
		this.show = show;
	}

	public boolean isShow() {
		return show;
	}

	public void setCenter(boolean center) {
		this.center = center;
	}

	public void setKefu(boolean kefu) {
		this.kefu = kefu;
	}

	public void setBBS(boolean BBS) {
		this.BBS = BBS;
	}

	public void setCapture(boolean capture) {
		this.capture = capture;
	}

	public void setGift(boolean gift) {
		this.gift = gift;
	}

	public void setGameshare(boolean gameshare) {
		this.gameshare = gameshare;
	}

	public boolean isCenter() {
		return center;
	}

	public boolean isKefu() {
		return kefu;
	}

	public boolean isBBS() {
		return BBS;
	}

	public boolean isCapture() {
		return capture;
	}

	public boolean isGift() {
		return gift;
	}

	public boolean isGameshare() {
		return gameshare;
	}
	public void setPostbarurl(String postbarurl) {
		this.postbarurl = postbarurl;
	}
	public String getPostbarurl(){
		return postbarurl;
	}

	public boolean isVoucher() {
		return voucher;
	}

	public void setVoucher(boolean voucher) {
		this.voucher = voucher;
	}

	public boolean isTouristslogin() {
		return touristslogin;
	}

	public void setTouristslogin(boolean touristslogin) {
		this.touristslogin = touristslogin;
	}

	public boolean isCyoulogin() {
		return cyoulogin;
	}

	public void setCyoulogin(boolean cyoulogin) {
		this.cyoulogin = cyoulogin;
	}

	public boolean isChangyoulogin() {
		return changyoulogin;
	}

	public void setChangyoulogin(boolean changyoulogin) {
		this.changyoulogin = changyoulogin;
	}

	public boolean isDjlogin() {
		return djlogin;
	}

	public void setDjlogin(boolean djlogin) {
		this.djlogin = djlogin;
	}

	public boolean isQqlogin() {
		return qqlogin;
	}

	public void setQqlogin(boolean qqlogin) {
		this.qqlogin = qqlogin;
	}

	public boolean isWechatlogin() {
		return wechatlogin;
	}

	public void setWechatlogin(boolean wechatlogin) {
		this.wechatlogin = wechatlogin;
	}

	@Override
	public String toString() {
		// Prints all fifteen fields, quoting only postbarurl, which prints as null until
		// setPostbarurl is called.
		return "FloatWindow{" + "show=" + show + ", center=" + center + ", kefu=" + kefu + ", BBS=" + BBS + ", capture=" + capture + ", gift=" + gift + ", gameshare=" + gameshare + ", postbarurl='" + postbarurl + '\'' + ", voucher=" + voucher + ", touristslogin=" + touristslogin + ", cyoulogin=" + cyoulogin + ", changyoulogin=" + changyoulogin + ", djlogin=" + djlogin + ", qqlogin=" + qqlogin + ", wechatlogin=" + wechatlogin + '}';
	}
}
