/*
 * Static logging helpers share one switch: nothing is written until setDebugLog(true), because the
 * flag starts false. The single-argument string methods use the fixed TAG, and the two-argument
 * ones take the caller's tag.
 */
package com.ixraro.mgp.sdk.mbi.payment.utils;

import android.util.Log;

public class CYLog {
	public static final String TAG = "CYSDK2.0";
	private static boolean debugLog = false;
	
	public static void setDebugLog(boolean isOpenLog) {
		CYLog.debugLog = isOpenLog;
	}
	
	public static void d(String log) {
		if (debugLog)  {
			Log.d(TAG, log);
		}
	}
	
	public static void e(String log) {
		if (debugLog) {
			Log.e(TAG, log);
		}
	}
	
	public static void i (String log) {
		if (debugLog) {
			Log.i(TAG, log);
		}
	}
	
	/**
	 * Prints the stack trace to standard error rather than through Log.
	 */
	public static void e(Exception e) {
		if (debugLog) {
			e.printStackTrace();
		}
	}
	
	public static void e(Throwable e) {
		if (debugLog) {
			e.printStackTrace();
		}
	}

	public static void d(String tag, String log) {
		if(debugLog){
			Log.d(tag, log);
		}
	}

	public static void e(String tag, String log) {
		if(debugLog){
			Log.e(tag, log);
		}
	}

	public static void i(String tag, String log) {
		if(debugLog){
			Log.i(tag, log);
		}
	}
}
