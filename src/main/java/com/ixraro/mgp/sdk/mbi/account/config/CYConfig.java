/*
 * Holds the account SDK's business settings. The app key, the app secret, the passed-in ids, the
 * orientation, the debug mode, logging and the login-screen options are all fixed in the
 * constructor. Six per-account hide flags are the only state that can change afterwards. The
 * device id is read once from the given Context through SystemUtils, and the Context itself is not
 * kept.
 */
package com.ixraro.mgp.sdk.mbi.account.config;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

/**
 * 业务参数配置
 *
 */
public class CYConfig{
	
	/**
	 * Values meant for debugMode; the constructor stores whatever int it is given without checking
	 * it against these three.
	 */
	public static final int MODE_RELEASE = 0; //公网
	public static final int MODE_DEBUG = 1; //测试
	public static final int MODE_PRERELEASE = 2; //预发布
	
	private final String appKey;
	private final String appSecret;
	private final String cmbiId;
	private final String channelId;
	private final int debugMode;
	private final boolean showLog;
	private final String deviceId;
	
	private final boolean onlyPhone;//QQ/微信账号登陆只显示绑定手机按钮
	private final boolean phoneAuth;//登录绑定用授权还是绑定
	
	private final boolean landscape;//是否横屏
	
	private final boolean accTypeShow;
	
	/**
	 * Each hide flag starts as true, so every account type counts as hidden until its setter is
	 * called with false. The setters can be called at any time after construction.
	 */
	private boolean hiddenCYAccount = true;
	private boolean hiddenDJAccount = true;
	private boolean hiddenQQAccount = true;
	private boolean hiddenWXAccount = true;
	private boolean hiddenTYAccount = true;
	private boolean hiddenEYAccount = true;
	
	/**
	 * 
	 * @param context
	 * @param appKey
	 * @param appSecret
	 * @param cmbiId
	 * @param channelId
	 * @param landscape
	 * @param debugMode
	 * @param showLog
	 * @param onlyPhone   //QQ/微信账号登陆时（绑定时）只显示绑定手机 不显示账号登录
	 * @param phoneAuth	  //登录后如何给QQ，微信账号绑定手机号。true：改为授权手机号  false:用本机手机号绑定。
	 * @param isAccTypeShow //账号密码登录是否显示帐号选择框
	 */
	public CYConfig(Context context,String appKey, String appSecret, String cmbiId, String channelId,boolean landscape, int debugMode, boolean showLog,boolean onlyPhone,boolean phoneAuth,boolean isAccTypeShow) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.cmbiId = cmbiId;
		this.channelId = channelId;
		this.landscape = landscape;
		this.debugMode = debugMode;
		this.showLog = showLog;
		// This is the only use of the Context. The id is fetched once, so getDeviceId returns this
		// snapshot for the life of the object, even if the device value changes later.
		this.deviceId = SystemUtils.getDeviceId(context);
		this.onlyPhone = onlyPhone;
		this.phoneAuth = phoneAuth;
		this.accTypeShow = isAccTypeShow;
	}
	
	public boolean isLandscape() {
		return landscape;
	}

	public int getDebugMode() {
		return debugMode;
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

	public boolean isShowLog() {
		return showLog;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public boolean isHiddenCYAccount() {
		return hiddenCYAccount;
	}

	public boolean isOnlyPhone() {
		return onlyPhone;
	}

	public boolean isPhoneAuth() {
		return phoneAuth;
	}
	
	public boolean isAccTypeShow() {
		return accTypeShow;
	}

	public boolean isHiddenDJAccount() {
		return hiddenDJAccount;
	}

	public boolean isHiddenQQAccount() {
		return hiddenQQAccount;
	}

	public boolean isHiddenWXAccount() {
		return hiddenWXAccount;
	}

	public boolean isHiddenTYAccount() {
		return hiddenTYAccount;
	}

	public boolean isHiddenEYAccount() {
		return hiddenEYAccount;
	}

	public void setHiddenCYAccount(boolean hiddenCYAccount) {
		this.hiddenCYAccount = hiddenCYAccount;
	}

	public void setHiddenDJAccount(boolean hiddenDJAccount) {
		this.hiddenDJAccount = hiddenDJAccount;
	}

	public void setHiddenQQAccount(boolean hiddenQQAccount) {
		this.hiddenQQAccount = hiddenQQAccount;
	}

	public void setHiddenWXAccount(boolean hiddenWXAccount) {
		this.hiddenWXAccount = hiddenWXAccount;
	}

	public void setHiddenTYAccount(boolean hiddenTYAccount) {
		this.hiddenTYAccount = hiddenTYAccount;
	}

	public void setHiddenEYAccount(boolean hiddenEYAccount) {
		this.hiddenEYAccount = hiddenEYAccount;
	}
	
	
	
}
