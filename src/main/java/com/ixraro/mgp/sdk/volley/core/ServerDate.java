/*
 * Estimates server time as the local clock plus a stored offset (the time lag) kept in shared
 * config, so the offset survives restarts. initialize loads the saved lag once. syncServerDate
 * parses a GMT date string and stores a fresh lag when the estimate is off by a second or more.
 * getServerDate returns the current time plus the lag.
 */
package com.ixraro.mgp.sdk.volley.core;

import android.content.Context;
import android.util.Log;

import com.ixraro.mgp.sdk.volley.VLog;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareConfig;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 服务器时间管理工具类
 */
public class ServerDate {

	private static final String KEY_SERVER_TIME_LAG = "ServerTimeLag";
	/**
	 * Differences below this many milliseconds leave the stored lag alone, so small drift does not
	 * cause a write on every response.
	 */
	private static final int OVERTIME_MS = 1000;
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

	private static final ServerDate SERVER_DATE = new ServerDate();

	/**
	 * The English locale keeps day and month names parseable whatever the device locale is.
	 */
	private DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);

	private long localDate = 0L;
	private long timeLag = 0L;

	private ShareConfig shareConfig;

	public static ServerDate getInstance() {
		return SERVER_DATE;
	}

	private ServerDate() {

	}

	public void initialize(Context context) {
		if (shareConfig == null) {
			shareConfig = new ShareConfig(context, "ServerDateConfig",0);
			this.timeLag = getTimeLag();
			this.localDate = getServerTime();
		}
	}

	/**
	 * 同步服务器时间
	 * 
	 * @param serverDate
	 *            服务器时间（GMT格式）
	 */
	public synchronized void syncServerDate(String serverDate) {
		try {
			// Example: with lag 0, if the parsed server time is local now + 3000 ms, abs = 3000 ≥
			// 1000, so the lag is saved as about 3000 and later getServerDate calls add it.
			long server = format.parse(serverDate).getTime();
			localDate = System.currentTimeMillis() + timeLag;
			long abs = Math.abs(server - localDate);

			StringBuilder builder = new StringBuilder();
			builder.append("network-parse-date:Server:" + dateFormat.format(new Date(server))
					+ "  Local:" + dateFormat.format(new Date(localDate)) + "  Abs=" + abs);

			if (abs >= OVERTIME_MS) {
				updateTimeLag(server);
				// Re-reading from storage keeps the in-memory lag equal to the committed value.
				this.timeLag = getTimeLag();
				builder.append("  sync lag：" +timeLag);
			}
			if (VLog.DEBUG) {
				Log.d("ServerDate", builder.toString());
			}
		} catch (ParseException e) {
			// An unparseable date leaves the lag unchanged.
			e.printStackTrace();
		}
	}

	public synchronized long getServerDate() {
		localDate = System.currentTimeMillis() + timeLag;
		return localDate;
	}

	private long getTimeLag() {
		return shareConfig.getLong(KEY_SERVER_TIME_LAG, 0L);
	}

	private synchronized long getServerTime() {
		return System.currentTimeMillis() + shareConfig.getLong(KEY_SERVER_TIME_LAG, 0L);
	}

	private synchronized void updateTimeLag(long serverDate) {
		long lagTime = serverDate - System.currentTimeMillis();
		shareConfig.commitLong(KEY_SERVER_TIME_LAG, lagTime);
	}
}
