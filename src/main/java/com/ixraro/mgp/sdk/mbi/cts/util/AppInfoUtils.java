/*
 * Static holder for app settings. init takes the mode from ProviderConfig, then reads the whole
 * JSON asset and copies four string fields into the static fields that the getters return. The
 * values stay for the life of the process, and a later init overwrites them.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.platform.config.ProviderConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 应用配置：assets/CYPlatform.json 的 appKey、appSecret、channelId、cmbiChannelId，
 * 环境（0 正式, 1 测试, 2 预发布）与平台一样取自 ProviderConfig。init 之前为 "" 与 0
 */
public class AppInfoUtils {
	private static String appKey = "";
	private static String appSecret = "";
	private static String channelId = "";
	private static String cmbiChannelId = "";
	private static int debugMode = 0;

	public static void init(Context context) {
		// The mode is read before the asset, so it is set even when the file is missing or
		// malformed.
		debugMode = new ProviderConfig(context).getMode().getCode();
		try {
			InputStream in = context.getAssets().open("CYPlatform.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			JSONObject json = new JSONObject(out.toString("UTF-8"));
			// optString does not throw for a missing key.
			appKey = json.optString("appKey");
			appSecret = json.optString("appSecret");
			channelId = json.optString("channelId");
			cmbiChannelId = json.optString("cmbiChannelId");
		} catch (Exception e) {
			CYLog.e(e);
		}
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getAppSecret() {
		return appSecret;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getCMBIChannelId() {
		return cmbiChannelId;
	}

	public static int getDebugMode() {
		return debugMode;
	}
}
