/*
 * Chooses where downloaded packages are stored and checks, before a download, that the network,
 * the package size and the free space allow it. The constructor looks up StorageManager's
 * getVolumePaths method by reflection, and getRomPath uses it to pick a second volume, falling
 * back to app directories. getStoragePath prefers mounted external storage. isEnvironmentAllow
 * sets the app's status to 8 and reports each refusal to the DownloadListener.
 */
package com.ixraro.mgp.sdk.downloader.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 存储空间的管理
 *
 */
public class StorageUtil {
	
	private StorageManager mStorageManager;
	/**
	 * Null when the constructor got no activity or the lookup failed; getRomPath then skips the
	 * volume list.
	 */
	private Method mMethodGetPaths;
	private Activity mActivity;
	private DownloadAppInfo mAppInfo;
	private DownloadListener mDownloadListener;
	
	/**
	 * Returns null if the reflective call throws, so callers must handle a missing list.
	 */
	private String[] getVolumePaths() {
        String[] paths = null;
        try {
            paths = (String[]) mMethodGetPaths.invoke(mStorageManager);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return paths;
    }
	
	/** 第二个存储卷；不足两个时退回 getExternalFilesDir(null)，再退回 getFilesDir() */
	private String getRomPath() {
		String[] paths = mMethodGetPaths == null ? null : getVolumePaths();
		// Needs at least two volumes and takes the second entry, so a device that lists one volume
		// falls back to the app directories.
		if (paths != null && paths.length > 1) {
			return paths[1];
		}
		File dir = mActivity.getExternalFilesDir(null);
		return (dir != null ? dir : mActivity.getFilesDir()).getPath();
	}

	public StorageUtil(Activity activity, DownloadAppInfo appInfo, DownloadListener downloadListener) {
        this.mActivity= activity;
        this.mAppInfo = appInfo;
        this.mDownloadListener = downloadListener;
        if (mActivity != null) {
            mStorageManager = (StorageManager) mActivity.getSystemService(Context.STORAGE_SERVICE);
            try {
                // The method is found by name at runtime; if it is absent, the exception is only
                // printed and the field stays null.
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据package_id获取apk的保存路径
     * @param context
     * @param appInfo
     * @return  apk地址
     */
    public String getFilePath(Context context, DownloadAppInfo appInfo) {
    	//获得存储路径
    	String packageFath = getStoragePath();
    	// Works because getStoragePath ends with a separator; for package_id 42 the result is the
    	// storage folder path followed by 42.
    	return packageFath + appInfo.getPackage_id() ;
    }
    
	/**
	 * 获取存放下载文件存放位置；
	 * 有SD卡返回SD卡位置
	 * 无SD卡返回第二个存储卷（没有时为应用外部目录或内部目录）下的 DEFAULT_STORAGE_FOLDER
	 * 
	 * @return
	 */
	public String getStoragePath(){
		// Both branches end in DEFAULT_STORAGE_FOLDER plus a separator, so callers can append a
		// file name directly.
		return isSdPresent()?Environment.getExternalStorageDirectory() + File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator : getRomPath()
				 + File.separator + DownloadConstants.DEFAULT_STORAGE_FOLDER + File.separator;
	}
	
	/** 检测网络、包大小和存储空间是否允许下载，不允许时回调下载失败 */
	public boolean isEnvironmentAllow() {
        boolean downloadAllowed = false;
        String filePath = getStoragePath();
        // Checks run in order and stop at the first refusal: network, then a negative app size,
        // then free space.
        if(!DownloadUtil.isNetworkConnected(mActivity)){
            //无网络连接，下载失败
        	mAppInfo.setDownloadStatus(8);
        	mDownloadListener.onDownloadFailed(mAppInfo, "网络不可用");
        }else if(mAppInfo.getApp_size() < 0) {
        	mAppInfo.setDownloadStatus(8);
			mDownloadListener.onDownloadFailed(mAppInfo, "App包异常");
        }else {
            if (isSdPresent()) {
                //SD卡存在
                StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
                long availableBlocks = statFs.getAvailableBlocks();
                // Free bytes are block size times available blocks, e.g. 4096-byte blocks with
                // 1000 free give 4,096,000; the package plus the SD-card reserve must fit with
                // room to spare.
                long totalBlocks = statFs.getBlockSize() * availableBlocks;
                if(totalBlocks>mAppInfo.getApp_size()+DownloadConstants.MIN_SDCARD_SIZE){
                	DownloadUtil.mkdir(filePath);
                    downloadAllowed = true;
                }else {
                    //sd卡空间不足，下载失败
                	mAppInfo.setDownloadStatus(8);
    				mDownloadListener.onDownloadFailed(mAppInfo, "SD卡空间不足");
                }
            }else {
                //切换成内部存储
            	StatFs statFs = new StatFs(getRomPath());
                long availableBlocks = statFs.getAvailableBlocks();
                long totalBlocks = statFs.getBlockSize()*availableBlocks;
                // Unlike the SD-card check, an exact fit passes here, because refusal needs
                // strictly less space.
                if(totalBlocks<mAppInfo.getApp_size()+DownloadConstants.MIN_ROM_SIZE){
                    //rom存储空间不足，下载失败
                	mAppInfo.setDownloadStatus(8);
    				mDownloadListener.onDownloadFailed(mAppInfo, "rom空间不足");
                }else {
                	// The target folder is created only after the download is allowed.
                	DownloadUtil.mkdir(filePath);
                    downloadAllowed = true;
                }
            }
        }
        return downloadAllowed;
    }
	
	/**
     * @return true if sd-card exists or false
     */ 
    public boolean isSdPresent() {
        // Only the mounted state counts, so read-only or removed storage sends getStoragePath to
        // the ROM path.
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }
}
