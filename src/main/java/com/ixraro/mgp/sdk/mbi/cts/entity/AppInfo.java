/*
 * Immutable pair of an app's icon and display name, fixed at construction.
 */
package com.ixraro.mgp.sdk.mbi.cts.entity;

import android.graphics.drawable.Drawable;

/**
 *应用图标与名称
 */
public class AppInfo {
	private final Drawable appIcon;
	private final String appName;

	public AppInfo(Drawable appIcon, String appName) {
		this.appIcon = appIcon;
		this.appName = appName;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public String getAppName() {
		return appName;
	}
}
