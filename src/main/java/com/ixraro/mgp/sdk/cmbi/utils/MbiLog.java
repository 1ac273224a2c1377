/*
 * A single static switch is shared by every caller. d and e drop output while it is off, and e
 * logs an empty message so only the throwable's trace appears.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import android.util.Log;

/**
 * mbi 日志，setDebug(true) 前不输出
 */
public class MbiLog {

	private static final String TAG = "MBI";
	private static boolean debug = false;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(Throwable e) {
		if (debug) {
			Log.e(TAG, "", e);
		}
	}
}
