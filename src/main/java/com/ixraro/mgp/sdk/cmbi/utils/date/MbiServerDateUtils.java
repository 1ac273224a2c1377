/*
 * Keeps the device-to-server clock offset in a static field and in the "server_date" preferences,
 * so the corrected time survives restarts. updateServerDate stores a new offset and getServerDate
 * subtracts it from the local clock. Both use the instance made by getInstance, so getInstance
 * must run first.
 */
package com.ixraro.mgp.sdk.cmbi.utils.date;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;
import com.ixraro.mgp.sdk.cmbi.utils.storage.ShareConfig;

/**
 * 日期工具类，保存服务端与客户端的时间差
 * 
 */
public class MbiServerDateUtils extends ShareConfig{

	private static MbiServerDateUtils mbiServerDateUtils;
	private static final String KEY = "date";
	/**
	 * Offset in ms, local minus server; -1 means it has not yet been read from storage.
	 */
	private static long localTag = -1L;
	private static final int THRESHOLD_VALUE = 10000;

	
	
	private MbiServerDateUtils(Context context) {
		super(context, "server_date", Context.MODE_PRIVATE);
	}
	
	/**
	 * @param context
	 * @return mbiServerDateUtils对象
	 */
	public static MbiServerDateUtils getInstance(Context context) {
		if (mbiServerDateUtils == null) {
			mbiServerDateUtils = new MbiServerDateUtils(context);
		}
		return mbiServerDateUtils;
	}
	
	
	/**
	 * 获取按时间差校正后的服务端时间，时间差超过一天时返回本地时间
	 */
	public long getServerDate(){
		if (MbiServerDateUtils.localTag == -1L) {
			MbiServerDateUtils.localTag  = mbiServerDateUtils.getLong(KEY, 0L);
		}
		long currentDate = System.currentTimeMillis();
		long smbiDate = currentDate- MbiServerDateUtils.localTag;
		if(Math.abs(MbiServerDateUtils.localTag) > 86400000L){
			smbiDate = currentDate;
		}
		return smbiDate;
	}
	
	/**
	 * 更新服务端与客户端的时间差
	 * @param serverDate 服务端返回时间
	 */
	public synchronized void updateServerDate(long serverDate){
		long tag = getServerDate() - serverDate;
		// Only a drift beyond plus or minus 10 s rewrites the offset: a tag of exactly 10,000 ms
		// is kept as is.
		if(tag < -THRESHOLD_VALUE || tag > THRESHOLD_VALUE){
			MbiServerDateUtils.localTag  = System.currentTimeMillis() - serverDate;
			mbiServerDateUtils.commitLong(KEY, MbiServerDateUtils.localTag);
			MbiLog.d("update server date difference = " + MbiServerDateUtils.localTag);
		}
	}
}
