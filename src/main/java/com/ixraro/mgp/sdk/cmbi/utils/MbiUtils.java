/*
 * Builds each statistics record as a single string: fourteen common fields from DeviceInfo and
 * MbiConfig, then any event fields. All fields are joined by the character with code 1, so
 * position alone identifies a field.
 */
package com.ixraro.mgp.sdk.cmbi.utils;

import com.ixraro.mgp.sdk.cmbi.core.DeviceInfo;
import com.ixraro.mgp.sdk.cmbi.core.MbiConfig;

/**
 * 拼装日志记录
 * 
 */
public class MbiUtils {

	/** 字段分隔符 */
	private static final char SEPARATOR1 = 1;

	/**
	 * 一条记录：公共字段在前，事件字段在后
	 */
	public static String getLog(MbiConfig config, Object... fields) {
		DeviceInfo info = config.getDeviceInfo();
		StringBuilder builder = new StringBuilder();
		// The common block's order (serverDate first, root last) is fixed; every task's event
		// fields follow it.
		builder.append(info.getServerDate()).append(SEPARATOR1)
				.append(info.getNumber()).append(SEPARATOR1)
				.append(config.getAppkey()).append(SEPARATOR1)
				.append(config.getCmbiId()).append(SEPARATOR1)
				.append(info.getDeviceId()).append(SEPARATOR1)
				.append(config.getGameVersionName()).append(SEPARATOR1)
				.append(config.getSdkVersionName()).append(SEPARATOR1)
				.append(MbiConfig.MBI_VERSION).append(SEPARATOR1)
				.append(info.getSystem()).append(SEPARATOR1)
				.append(info.getDeviceType()).append(SEPARATOR1)
				.append(info.getResolution()).append(SEPARATOR1)
				.append(info.getOperators()).append(SEPARATOR1)
				.append(info.getNetworkType()).append(SEPARATOR1)
				.append(info.getRoot());
		// Each field goes through StringBuilder.append(Object), so a null becomes "null" and an
		// int or long is written in decimal. With no fields nothing is added. Example:
		// getLog(config, "u1", "a2") yields the 14 common fields, then u1 and a2, which is 16
		// fields joined by 15 separators.
		for (Object field : fields) {
			builder.append(SEPARATOR1).append(field);
		}
		return builder.toString();
	}

	/**
	 * Same layout as getLog with pageId then buttonId as the two event fields.
	 */
	public static String getPageBtnLog(MbiConfig config, String pageId, String buttonId) {
		return getLog(config, pageId, buttonId);
	}

	/**
	 * Same layout as getLog with name then content as the two event fields.
	 */
	public static String getInterfaceLog(MbiConfig config, String name, String content) {
		return getLog(config, name, content);
	}
}
