/*
 * Static readers of device facts used for statistics: SIM operator name, build product and model,
 * presence of su, and screen pixel size.
 */
package com.ixraro.mgp.sdk.cmbi.utils.system;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 设备信息工具类
 * 
 */
public class MbiSystemUtils {

	/**
	 * @return 运营商名称，取不到时为 ""
	 */
	public static String getOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// tm is null when the service is unavailable, and then the result is "".
		return tm == null ? "" : tm.getSimOperatorName();
	}

	public static String getProduct() {
		return Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * @return 是否存在 su
	 */
	public static boolean getRootAhth() {
		// Only these two fixed paths are checked; an su binary anywhere else gives false.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	public static int getScreenHeightSize(Context context) {
		// Display metrics follow the current configuration, so height and width swap when the
		// screen rotates.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidthSize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
