/*
 * Builds the gateway signature by passing the app key and secret from AppInfoUtils, together with
 * info, to the security module. AppInfoUtils.init must have run first.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.content.Context;

/**
 * 网关签名：md5(appKey + appSecret + info) 的第 8-24 位
 */
public class SignUtils {

	public static String createGatewaySign(Context context, String info) throws Exception {
		return com.ixraro.mgp.sdk.security.utils.SignUtils.createGatewaySign(
				AppInfoUtils.getAppKey(), AppInfoUtils.getAppSecret(), info);
	}
}
