/*
 * Holds the global debug flag and the log tag that BasicNetwork reads before logging each
 * response.
 */
package com.ixraro.mgp.sdk.volley;

/**
 * 网络日志开关与标签
 */
public class VLog {

	public static boolean DEBUG = false;
	public static String TAG = "Volley";

	public static void debug(boolean debug) {
		DEBUG = debug;
	}

	public static void setTag(String tag) {
		TAG = tag;
	}
}
