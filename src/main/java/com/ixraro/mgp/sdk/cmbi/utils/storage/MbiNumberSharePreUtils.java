/*
 * Persists a running request counter, a user id and an on/off flag in the "mbi_number"
 * preferences. Every method works on the static instance made by getInstance rather than on this.
 * Until getInstance has run, they write nothing and return 0, "" or false.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;

/**
 * 保存请求次数计数、用户id与开关状态
 * 
 */
public class MbiNumberSharePreUtils extends ShareConfig {

	private static MbiNumberSharePreUtils mbiNumberSharePreUtils;

	private static final String KEY = "number";
	
	private static final String KEY_USERID= "userid";
	
	private static final String KEY_ISSWICTH= "swicth";
	
	public MbiNumberSharePreUtils(Context context) {
		super(context, "mbi_number", Context.MODE_PRIVATE);
	}

	/**
	 * Not synchronized; the context from the first call is the one kept for later calls.
	 */
	public static MbiNumberSharePreUtils getInstance(Context context) {
		if (mbiNumberSharePreUtils == null) {
			mbiNumberSharePreUtils = new MbiNumberSharePreUtils(context);
		}
		return mbiNumberSharePreUtils;
	}

	/**
	 * 将存储的次数加一
	 * @param number 当前值
	 */
	private synchronized void addNumber(Long number) {
		if (mbiNumberSharePreUtils != null) {
			mbiNumberSharePreUtils.commitLong(KEY, number + 1);
		}
	}

	/**
	 * @return 返回当前次数，并将存储值加一
	 */
	public synchronized long getNumber() {
		// Reads and then writes the next value under the same lock. The first call returns 0 and
		// stores 1, and the next call returns 1.
		if (mbiNumberSharePreUtils != null) {
			long number = mbiNumberSharePreUtils.getLong(KEY, 0l);
			addNumber(number);
			return number;
		}
		return 0;
	}
	
	public synchronized void setUserId(String userid){
		if (mbiNumberSharePreUtils != null) {
			mbiNumberSharePreUtils.commitString(KEY_USERID, userid);
		}
	}
	
	public synchronized String getUserId(){
		if (mbiNumberSharePreUtils != null) {
			return mbiNumberSharePreUtils.getString(KEY_USERID,"");
		}
		return "";
	}
	
	public synchronized void setNewMbiSwicth(boolean isOpen){
		if (mbiNumberSharePreUtils != null) {
			mbiNumberSharePreUtils.commitBoolean(KEY_ISSWICTH, isOpen);
		}
	}
	
	public synchronized boolean getNewMbiSwicth(){
		if (mbiNumberSharePreUtils != null) {
			return mbiNumberSharePreUtils.getBoolean(KEY_ISSWICTH,false);
		}
		return false;
	}
}
