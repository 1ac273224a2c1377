/*
 * Plain mutable holder for one stored account row, filled field by field through the setters or
 * all at once through the five-argument constructor; the empty constructor leaves the strings null
 * and both numbers zero.
 */
package com.ixraro.mgp.sdk.mbi.account.storage;

/**
 * one row of table "acc"; mAcc is "TYPE:X" + account name, mState 1 logged in, 0 logged out, -1 token invalid
 */
public class CYMGAccBean {
	private String mAcc;
	private String mToken;
	/**
	 * A bean built with the empty constructor has state 0, the same value as logged out.
	 */
	private int mState;
	/**
	 * CYStorageMaster.setState copies this value unchanged into the bean it writes.
	 */
	private long mTimeStamp;
	private String mUID;

	public CYMGAccBean() {
	}

	public CYMGAccBean(String acc, String token, int state, long timeStamp, String uid) {
		mAcc = acc;
		mToken = token;
		mState = state;
		mTimeStamp = timeStamp;
		mUID = uid;
	}

	public String getmAcc() {
		return mAcc;
	}

	public void setmAcc(String mAcc) {
		this.mAcc = mAcc;
	}

	public String getmToken() {
		return mToken;
	}

	public void setmToken(String mToken) {
		this.mToken = mToken;
	}

	public int getmState() {
		return mState;
	}

	public void setmState(int mState) {
		this.mState = mState;
	}

	public long getmTimeStamp() {
		return mTimeStamp;
	}

	public void setmTimeStamp(long mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public String getmUID() {
		return mUID;
	}

	public void setmUID(String mUID) {
		this.mUID = mUID;
	}
}
