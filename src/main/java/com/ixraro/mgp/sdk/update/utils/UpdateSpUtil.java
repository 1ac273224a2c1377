/*
 * Persists the update's version, download URL, download-completed flag and update-canceled flag in
 * one private SharedPreferences file. Each getter and setter opens that file through sp. Strings
 * default to empty and flags to false when they were never written.
 */
package com.ixraro.mgp.sdk.update.utils;

import android.content.Context;
import android.content.SharedPreferences;

// 更新信息与下载状态的本地存储
public class UpdateSpUtil {

	private static final String SP_NAME = "cymg_update";
	private static final String KEY_VERSION = "app_version";
	private static final String KEY_URL = "app_download_url";
	private static final String KEY_COMPLETED = "is_download_completed";
	private static final String KEY_CANCELED = "is_update_canceled";

	private static SharedPreferences sp(Context context) {
		// Fetched on every call rather than cached; any Context of the app reaches the same file.
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static String getAppVersion(Context context) {
		return sp(context).getString(KEY_VERSION, "");
	}

	public static void setAppVersion(Context context, String version) {
		// commit writes synchronously, so the value is stored when the setter returns, at the cost
		// of blocking the calling thread during the write.
		sp(context).edit().putString(KEY_VERSION, version).commit();
	}

	public static String getAppDownLoadUrl(Context context) {
		return sp(context).getString(KEY_URL, "");
	}

	public static void setAppDownLoadUrl(Context context, String url) {
		sp(context).edit().putString(KEY_URL, url).commit();
	}

	public static boolean isDownloadCompleted(Context context) {
		return sp(context).getBoolean(KEY_COMPLETED, false);
	}

	public static void setIsDownloadCompleted(Context context, boolean completed) {
		sp(context).edit().putBoolean(KEY_COMPLETED, completed).commit();
	}

	public static boolean isUpdateCanceled(Context context) {
		return sp(context).getBoolean(KEY_CANCELED, false);
	}

	public static void setIsUpdateCanceled(Context context, boolean canceled) {
		sp(context).edit().putBoolean(KEY_CANCELED, canceled).commit();
	}
}
