/*
 * Downloads one byte range of a file over HTTP into a shared local file, resuming from progress
 * stored through DBDao. The constructor copies the range and the saved progress from a
 * DownloadThreadInfo. run() requests the remaining bytes with a Range header, writes them at the
 * matching offset and saves progress after each chunk. Another thread pauses it with
 * setDownloadState(3), which the copy loop polls. Up to three attempts are made, and after
 * finishing its range, a thread that finds no other unfinished range in the database renames the
 * file and reports success.
 */
package com.ixraro.mgp.sdk.downloader.service;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadThread extends Thread {

	Logger mLogger = new Logger(DownloadThread.class.getSimpleName());
	private DownloadInnerListener mInnerListener;
	// 线程ID
	private int mThreadId;
	// 上下文
	private Context mContext;
	// 下载起始点
	private int startPos;
	// 下载的结束点
	private int endPos;
	// 下载进度
	private int compeleteSize = 0 ;
	// 下载路径
	private String path;
	// 本地文件
	private File localfile;
	// 数据库主操作类
	private DBDao mDao;

	// 下载app对象
	private DownloadAppInfo mAppInfo;
	
	/**
	 * Read by run() through the synchronized getter; the value 3 makes the copy loop close its
	 * streams, report a pause and return.
	 */
	private int mDownloadState = 0;
	
	/**
	 * Set true once this thread's range has been read to the end, and set back to false when the
	 * last retry fails.
	 */
	private boolean mIsComepleted = false;
	
	/**
	 * Set as soon as any attempt gets an HTTP response code; after the final failed attempt it
	 * decides between reporting a pause (true) and a failure (false).
	 */
	private boolean isThreadDownloaded = false;

	/**
	 * 定义字节数组（取水的竹筒）长度
	 */
	private static final int BUFFER_SIZE = 1024 * 4;

	/**
	 * Only stores references and the saved range; no network or file work happens until the thread
	 * runs.
	 */
	public DownloadThread(Context context, DownloadThreadInfo info, DownloadAppInfo appInfo, File file, DBDao dBService,
			final DownloadInnerListener downloadListener) {
		path = info.getUrl();
		mContext = context;
		localfile = file;
		mInnerListener = downloadListener;
		mThreadId = info.getThreadId();
		startPos = info.getStartPos();
		endPos = info.getEndPos();
		compeleteSize = info.getCompeleteSize();
		mDao = dBService;
		mAppInfo = appInfo;
	}
	
	/**
	 * 下载结束后，修改文件后缀
	 */
	private boolean renameFile(){
		String path = localfile.getAbsolutePath();
		if(path.endsWith(DownloadConstants.UNFINISHED_SUFFIX)){
			// Strips exactly the suffix length, so a path ending in the suffix becomes the same
			// path without it.
			String newName = path.substring(0, path.length() - DownloadConstants.UNFINISHED_SUFFIX.length());
			File newPath = new File(newName);
			if(!localfile.renameTo(newPath)){
				return false;
			}
			mLogger.debugLog("下载完成，把xx.temp文件重命名去掉后缀");
			
			//删除此下载地址的线程数据库记录
			mDao.delDownloadThreadInfoByUrl(this.path);
		}
		return true;
	}

	public synchronized int getDownloadState() {
		return mDownloadState;
	}
	
	public boolean isIsComepleted() {
		return mIsComepleted;
	}

	/**
	 * Each pass of the loop in run() increments reTrySum, and a finished pass sets it to the
	 * maximum to leave the loop.
	 */
	private final int MAX_RETRY_SUM = 3;//最大重试次数
	private int reTrySum = 0;//重试次数
	@Override
	public void run() {
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile =  null;
		BufferedInputStream bis = null;

		while(reTrySum < MAX_RETRY_SUM){
			reTrySum ++ ;
			try {
				URL url = new URL(path);
				// 打开网络连接
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(8000);
				connection.setReadTimeout(8000);
				connection.setRequestMethod("GET");
				// Requests only the bytes not yet written, with an inclusive end: startPos 1000,
				// compeleteSize 500 and endPos 1999 give bytes=1500-1999.
				connection.setRequestProperty("Range", "bytes="+ (startPos + compeleteSize) + "-" + endPos);
				// 得到网络响应码
				int responseCode = connection.getResponseCode();
				isThreadDownloaded = true ;
				System.out.println("responseCode:"+responseCode);
				// A 200 reply to a request with a nonzero offset means the server sent the whole
				// file rather than the range, so writing it at that offset would misplace the
				// data; the attempt is failed instead.
				if(responseCode == HttpURLConnection.HTTP_OK && (startPos + compeleteSize) > 0){
					throw new IOException("Range not supported, responseCode:" + responseCode);
				}
				 bis = new BufferedInputStream(connection.getInputStream());
	             // 构造随机访问流
				 randomAccessFile =  new RandomAccessFile(localfile, "rwd");
	             // 定位更新服务包读写的开始位置
				 randomAccessFile.seek(startPos + compeleteSize);
				 byte[] buffer = new byte[BUFFER_SIZE];
				// 定义读取长度
				int len = 0;
				// The start callback fires only when this range has no saved progress, so a
				// resumed thread does not report a new start.
				if(compeleteSize == 0 && mInnerListener != null){
					if(mInnerListener != null) {
						mLogger.infoLog("线程: " + mThreadId + " #下载开始#" );
						mInnerListener.onDownloadStart(mAppInfo);
					}
				}
				// Runs while the next byte to write is still inside the range; for the range above
				// it stops once compeleteSize reaches 1000.
				while ((startPos + compeleteSize) <= endPos) {
					if(getDownloadState() == 3) {//暂停
						bis.close();
						randomAccessFile.close();
						mLogger.infoLog("线程: " + mThreadId + " #下载暂停#" );
						if(mInnerListener != null) {
							mInnerListener.onDownloadPaused(mAppInfo);
							// 重新保存当前线程下载的开始位置(开始位置只能+=compeleteSize)
							mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);
						}
					return;
					}else {
						// End of stream also leaves the loop and falls through to the completion
						// path.
						if ((len = bis.read(buffer, 0, BUFFER_SIZE)) == -1) {
							break;
						}
						// Written at the current offset before compeleteSize grows; the new total
						// then goes to the listener and to the database, so a pause or failure
						// resumes from the last written byte.
						randomAccessFile.write(buffer, 0, len);
						// 累加进度
						compeleteSize += len;
						if (mInnerListener != null) {// 在本次循环下载结束后，回调进度变化
							mInnerListener.onDownloading(mAppInfo, compeleteSize);
						}
						mLogger.infoLog("线程: " + mThreadId + " #下载中...#" );
						// 重新保存当前线程下载的开始位置(开始位置只能+=compeleteSize)
						mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);
					}
				}
				if(mInnerListener != null) {
					mIsComepleted = true ;
					mLogger.debugLog("线程："+ mThreadId + "#下载成功！#" );
					// 只有最后写完自己区间的线程修改后缀并报告结果；记录已删除说明别的线程已经改名
					synchronized (localfile) {
						// Locking localfile makes threads that share this File object run the
						// check one at a time. An empty record list means a rename already deleted
						// the records, so isLastThread starts false and nothing is reported twice.
						List<DownloadThreadInfo> threadInfos = mDao.getDownloadThreadInfos(path);
						boolean isLastThread = !threadInfos.isEmpty();
						for (DownloadThreadInfo info : threadInfos) {
							// Another range is unfinished while its next byte is still at or
							// before its end; this thread's own record is skipped.
							if (info.getThreadId() != mThreadId && info.getStartPos() + info.getCompeleteSize() <= info.getEndPos()) {
								isLastThread = false;
							}
						}
						if (isLastThread) {
							if(renameFile()){ //下载成功时，修改临时文件后缀名
								mInnerListener.onDownloadSuccess(mAppInfo);
							}else{
								mInnerListener.onDownloadFailed(mAppInfo, "rename failed");
							}
						}
					}
				}
				reTrySum = MAX_RETRY_SUM; //下载成功后，把重试次数设为最大值，退出while
			} catch (Exception e) {//下载线程结束方式一：下载异常
				// Before the last attempt the failure is only logged, and the loop retries from
				// the current compeleteSize.
				if(reTrySum < MAX_RETRY_SUM){//如果重试次数未达到最大值，进行下一次循环
					mLogger.errorLog("线程："+ mThreadId + " #下载异常，重新连接#，原因：" + e.getMessage() );
				}else {// 重试次数达到最大值，保存进度，向外部发出下载暂停或者下载失败信号
					if(mInnerListener != null) {
						if(isThreadDownloaded){
							mLogger.errorLog("线程："+ mThreadId + " #下载暂停#，原因：" + e.getMessage() );
							mInnerListener.onDownloadPaused(mAppInfo);
						}else{
							mLogger.errorLog("线程："+ mThreadId + " #下载失败#，原因：" + e.getMessage() );
							mInnerListener.onDownloadFailed(mAppInfo, e.getMessage());
						}
						mIsComepleted = false ;
					}
					// 重新保存当前线程下载的开始位置(开始位置只能+=compeleteSize)
					mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);
					e.printStackTrace();
				}
			}finally{
					// Runs after every attempt, including the return on pause, saving progress and
					// releasing the stream, file and connection before any retry.
					try {
						// 重新保存当前线程下载的开始位置(开始位置只能+=compeleteSize)
						mDao.updateDownloadThreadInfo(mThreadId, compeleteSize, path);
						if(bis != null) bis.close();
						if(randomAccessFile != null) randomAccessFile.close();
						if (connection != null) connection.disconnect();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}
	
	/**
	 * Called from another thread to pause; it is synchronized with the getter so the copy loop
	 * sees the new value.
	 */
	public synchronized void setDownloadState(int downloadState) {
		this.mDownloadState = downloadState;
	}
	
}
