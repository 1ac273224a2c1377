/*
 * Wraps one named SharedPreferences file. The get methods return defValue when the key is absent,
 * and the commit methods write to disk synchronously on the calling thread.
 */
package com.ixraro.mgp.sdk.cmbi.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 封装，commit 系列方法立即写入
 */
public class ShareConfig {

	private final SharedPreferences preferences;

	public ShareConfig(Context context, String name, int mode) {
		preferences = context.getSharedPreferences(name, mode);
	}

	public boolean getBoolean(String key, boolean defValue) {
		// Reading a key stored under a different type throws ClassCastException from
		// SharedPreferences.
		return preferences.getBoolean(key, defValue);
	}

	public void commitBoolean(String key, boolean value) {
		// Each call opens its own editor and commits, so writing several keys costs one blocking
		// disk write per key.
		preferences.edit().putBoolean(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}

	public void commitLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void commitString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
