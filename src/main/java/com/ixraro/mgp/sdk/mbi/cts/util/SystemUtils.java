/*
 * Thin wrappers over Android APIs. The device id comes from the account module's SystemUtils, the
 * app's icon and label come from PackageManager, and the files path is the app's private
 * directory.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixraro.mgp.sdk.mbi.cts.entity.AppInfo;

/**
 * 设备号、应用信息与文件目录
 */
public class SystemUtils {

	/**
	 * 与账号模块相同的设备号
	 */
	public static String getDeviceId(Context context) {
		return com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils.getDeviceId(context);
	}

	public static AppInfo getAppInfo(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		// Flags 0 requests no extra metadata.
		ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
		return new AppInfo(pm.getApplicationIcon(info), pm.getApplicationLabel(info).toString());
	}

	/**
	 * 应用私有文件目录，结尾不带 "/"
	 */
	public static String getMemoryFilesPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}
}
