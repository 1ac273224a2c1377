/*
 * Logging wrapper in which every method does nothing unless setDebugLog(true) has been called. The
 * flag is static and off by default, so one call switches logging for the whole process.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.util.Log;

public class CYLog {
	/**
	 * 日志显示开关（默认关闭）
	 */
	private static boolean debugLog = false;
	/**
	 * 标签
	 */
	public static final String TAG = "CYSDK4.0";

	/**
	 * 设置日志是否显示
	 */
	public static void setDebugLog(boolean log) {
		debugLog = log;
	}
	
	/**
	 * The one-argument string variants log under TAG, while the two-argument ones take the
	 * caller's tag.
	 */
	public static void d(String msg){
		if (debugLog) {
			Log.d(TAG, msg);
		}
	}
	
	public static void e(String msg){
		if (debugLog) {
			Log.e(TAG, msg);
		}
	}
	
	public static void i(String msg){
		if (debugLog) {
			Log.i(TAG, msg);
		}
	}
	
	/**
	 * The exception overloads print the stack trace to standard error instead of going through
	 * Log, and they too run only when logging is on.
	 */
	public static void e(Exception exception){
		if (debugLog) {
			exception.printStackTrace();
		}
	}
	
	public static void e(Throwable exception){
		if (debugLog) {
			exception.printStackTrace();
		}
	}

	public static void d(String tag, String msg) {
		if (debugLog) {
			Log.d(tag, msg);
		}
	}
	
	public static void e(String tag, String msg) {
		if (debugLog) {
			Log.e(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (debugLog) {
			Log.i(tag, msg);
		}
	}
}
