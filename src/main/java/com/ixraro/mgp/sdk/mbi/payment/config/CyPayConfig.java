/*
 * Immutable, Serializable set of payment settings. Every field is final and set in the
 * constructor. The device id is looked up from the account module at construction rather than on
 * each call.
 */
package com.ixraro.mgp.sdk.mbi.payment.config;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

import java.io.Serializable;

/**
 * 支付参数配置
 */
public class CyPayConfig implements Serializable {

	private final String appKey;
	private final String appSecret;
	private final String cmbiId;
	private final String channelId;
	private final boolean landscape;
	/** 0 正式，1 测试，2 预发布 */
	private final int debugMode;
	private final boolean showLog;
	private final String wxAppId;
	private final String wxPartnerId;
	private final String deviceId;

	public CyPayConfig(Context context, String appKey, String appSecret, String cmbiId, String channelId, boolean landscape,
			int debugMode, boolean showLog, String wxAppId, String wxPartnerId) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.cmbiId = cmbiId;
		this.channelId = channelId;
		this.landscape = landscape;
		this.debugMode = debugMode;
		this.showLog = showLog;
		this.wxAppId = wxAppId;
		this.wxPartnerId = wxPartnerId;
		// The Context is used only to derive the device id and is not stored, so it does not stand
		// in the way of serialization.
		this.deviceId = SystemUtils.getDeviceId(context);
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public String getCmbiId() {
		return cmbiId;
	}

	public String getChannelId() {
		return channelId;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public int getDebugMode() {
		return debugMode;
	}

	public boolean isShowLog() {
		return showLog;
	}

	public String getWxAppId() {
		return wxAppId;
	}

	public String getWxPartnerId() {
		return wxPartnerId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		// Leaves out appSecret and wxPartnerId. All other fields appear in declaration order.
		return "CyPayConfig{appKey='" + appKey + "', cmbiId='" + cmbiId + "', channelId='" + channelId + "', landscape=" + landscape
				+ ", debugMode=" + debugMode + ", showLog=" + showLog + ", wxAppId='" + wxAppId + "', deviceId='" + deviceId + "'}";
	}
}
