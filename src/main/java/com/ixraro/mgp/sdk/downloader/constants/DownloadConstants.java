/*
 * Holds shared settings and integer codes for the downloader. The top-level settings are not
 * final, so other code can change them at run time.
 */
package com.ixraro.mgp.sdk.downloader.constants;

public class DownloadConstants {
	/** 下载线程数 */
	public static  int MAX_DOWNLOADING_THREAD = 2;
	/** 未完成文件后缀名 */
	public static  String UNFINISHED_SUFFIX = ".temp";
	/** 文件存储的路径名称 */
	public static  String DEFAULT_STORAGE_FOLDER = "CYMGDownloads";
	/** 判断sdcard空间是否足够的最小值 */
	public static  int MIN_SDCARD_SIZE = 1024 * 1024;
	/** 判断rom空间是否足够的最小值 */
	public static  int MIN_ROM_SIZE = 1024 * 1024;

	
	public static class DownloadHandlerMsg {
		/** 通知进度条更新 */
		public static final int NOTIFY_PROGRESSBAR_INCREASE = 0x0001;
	}
	
	/**
	 * Status codes stored in the app table's download status column. DBDao.updateDownloadAppInfo
	 * writes FAILED (8) as PAUSE (3).
	 */
	public static class DownloadState {
		/** 下载未开始 */
		public static final int NOTSTART = 0;
		/** 等待下载 */
		public static final int WAITING = 1;
		/** 下载中 */
		public static final int DOWNLOADING = 2;
		/** 下载暂停 */
		public static final int PAUSE = 3;
		/** 下载继续 */
		public static final int RESUME = 4;
		/** 下载完成 */
		public static final int FINISHED = 5;
		/** 已安装 */
		public static final int INSTALLED = 6;
		/** 已下载，可更新 */
		public static final int UPDATABLE = 7;
		/** 下载失败 */
		public static final int FAILED = 8;
		/** 没有下载，没有安装 */
		public static final int UNINSTALLED = 9;
	}
}
