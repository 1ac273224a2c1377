/*
 * Drives the in-app update prompt: start copies an UpdateInfo into a DownloadAppInfo, initData
 * compares it with the version and URL cached through UpdateSpUtil, and change2UpdateDialog picks
 * a dialog from the update level and the cached cancel and complete flags. changeDialogFragment
 * builds and shows the dialog for a tag string and remembers that tag in mCurrentTag, which
 * destroyUpdate and dissmsDialog later use to find the dialog to pause or close. All state lives
 * in one shared instance, and the other methods read mContext and mAppInfo, so start must run
 * before them.
 */
package com.ixraro.mgp.sdk.update;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateDownloadDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNetErrorDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateNoForceNoticeDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateSpaceNotEnoughDialog;
import com.ixraro.mgp.sdk.update.ui.CYMGUpdateWifiNoticeDialog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

public class Update {

	/**
	 * The holder defers creating the instance until getInstance first runs, and JVM class
	 * initialization makes that creation happen once even when callers race.
	 */
	private static class InstanceHolder {
		private static Update INSTANCE = new Update();
	}
	public static Update getInstance() {
		return InstanceHolder.INSTANCE;
	}
	
	 private int update_level;// 1:非强制更新；2:强制更新
	 private Activity mContext;
	 private int package_size;  //更新包大小
	 private DownloadAppInfo mAppInfo;
	 private CYMGUpdateDownloadDialog mDownloadDialog;
	 private CYMGUpdateForceNoticeDialog mUpdateForceNoticeDialog;
	 private CYMGUpdateNetErrorDialog mNetErrorDialog;
	 private CYMGUpdateNoForceNoticeDialog mUpdateNoForceDialog;
	 private CYMGUpdateSpaceNotEnoughDialog mSpaceNotEnoughDialog;
	 private CYMGUpdateWifiNoticeDialog mWifiNoticeDialog;
	 
	 /**
	  * Set from outside through setDownloaded; setDownloadCancled persists the canceled flag only
	  * while this is true.
	  */
	 private boolean isDownloaded = false;// 是否下载完成，默认false
	 private boolean isNetConnected;// 网络是否可用
	 private boolean isWifiConnected;// 网络状态好是否在WIFI下
	 private boolean isWillingDownloadWithoutWifi = false;// 忽略wifi下载
	 /**
	  * Loaded from UpdateSpUtil in initData; together with the next flag, it decides between a
	  * notice dialog and the download dialog.
	  */
	 private boolean isPreDownloadCanceled;// 预下载是否被中止对话框
     private boolean isDownloadedCompleted;// 预下载是否被完成
	 
	 private String mCurrentTag = "";
	 
	 public static final int ON_ANIMATION_END = 2;// 动画消失完毕
	 protected static final int GET_NEW_PACKAGE_INFO_SUCCESS = 0;// 获取更新包成功
	 protected static final int GET_NEW_PACKAGE_INFO_FAILURE = 1;// 获取更新包失败
	
	 // 根据更新级别显示对应的更新对话框，更新级别0:无更新
	public void change2UpdateDialog() {
		// Reads the level from mAppInfo, so start must have run first; any level other than 1 or
		// 2, including 0, shows no dialog.
		update_level = mAppInfo.getUpdate_level();
	 if(update_level != 0){
		 if(update_level == 1){//非强制性更新
			 // A canceled or finished pre-download sends the user straight to the download dialog
			 // and skips the notice.
			 if (isPreDownloadCanceled || isDownloadedCompleted) {// 预下载已中止或已完成
				changeDialogFragment("CYMGUpdateDownloadDialogFragment");
			 }else{
				changeDialogFragment("CYMGUpdateNoForceNoticeDialogFragment");
			 }
		 }else if(update_level == 2){//强制性更新
			 if (isPreDownloadCanceled || isDownloadedCompleted) {// 预下载已中止或已完成
				changeDialogFragment("CYMGUpdateDownloadDialogFragment");
			 }else{
				changeDialogFragment("CYMGUpdateForceNoticeDialogFragment");
			 }
		 }
	 }
}
	
	 public void changeDialogFragment(String tag) {
		 // Recorded before any dialog is built, so later dismiss and pause calls look up the
		 // dialog by this tag.
		 mCurrentTag = tag;
		 Bundle bundle;
		 if (tag.equals("CYMGUpdateDownloadDialogFragment")) {
			 
			 Log.i("Update", "change to CYMGUpdateDownloadDialogFragment");

			 // 进入升级流程并显示升级对话框。
			 bundle = new Bundle();
			 bundle.putSerializable("DownloadAppInfo", mAppInfo);
			 bundle.putInt("package_size", package_size);
			 bundle.putBoolean("isPreDownloadCanceled", isPreDownloadCanceled);
			 
			 // Under this tag the space-not-enough dialog may appear instead, while mCurrentTag
			 // still holds the download tag.
			 if (!isEnoughForDownload(package_size)) {
				 // true marks a forced update, that is update level 2.
				 mSpaceNotEnoughDialog = new CYMGUpdateSpaceNotEnoughDialog(mContext, update_level == 2 ? true : false);
				 if (!mSpaceNotEnoughDialog.isShowing()) {
					 mSpaceNotEnoughDialog.show();
				 }
			 } else {
				 mDownloadDialog = new CYMGUpdateDownloadDialog(mContext, bundle);
				 if (!mDownloadDialog.isShowing()) {
					 mDownloadDialog.show();
				 }
			 }
			 
		 } else if (tag.equals("CYMGUpdateForceNoticeDialogFragment") ) {
			 
			 Log.i("Update", "change to CYMGUpdateForceNoticeDialogFragment");
			 
			 // 进入升级流程并显示升级对话框。
			 bundle = new Bundle();
			 bundle.putSerializable("DownloadAppInfo", mAppInfo);
			 bundle.putInt("package_size", package_size);
			 
				 mUpdateForceNoticeDialog = new CYMGUpdateForceNoticeDialog(mContext, bundle);
				 if (!mUpdateForceNoticeDialog.isShowing()) {
					 mUpdateForceNoticeDialog.show();
				 }
			
		 } else if (tag.equals("CYMGUpdateNetErrorDialogFragment")) {
			 
			 Log.i("Update", "change to CYMGUpdateNetErrorDialogFragment");
			 
			 // ON_ANIMATION_END equals 2, so the flag is true exactly when update_level is 2, the
			 // same test the other dialogs use for a forced update.
			 mNetErrorDialog = new CYMGUpdateNetErrorDialog(mContext, update_level == ON_ANIMATION_END ? true : false);
			 if (!mNetErrorDialog.isShowing()) {
				 mNetErrorDialog.show();
			 }
			 
		 } else if (tag.equals("CYMGUpdateNoForceNoticeDialogFragment")) {
			 
			 Log.i("Update", "change to CYMGUpdateNoForceNoticeDialogFragment");
			 
			 // 进入升级流程并显示升级对话框。
			 bundle = new Bundle();
			 bundle.putSerializable("DownloadAppInfo", mAppInfo);
			 bundle.putInt("package_size", package_size);
			 
				 mUpdateNoForceDialog = new CYMGUpdateNoForceNoticeDialog(mContext, bundle);
				 if (!mUpdateNoForceDialog.isShowing()) {
					 mUpdateNoForceDialog.show();
				 }
			
		 }else if (tag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
			 Log.i("Update", "change to CYMGUpdateWifiNoticeDialogFragment");
			 
			 bundle = new Bundle();
			 bundle.putSerializable("DownloadAppInfo", mAppInfo);
			 
			 mWifiNoticeDialog = new CYMGUpdateWifiNoticeDialog(mContext,bundle);
			 if (!mWifiNoticeDialog.isShowing()) {
				 mWifiNoticeDialog.show();
			 }
			 
			 
			 
		 } else if (tag.equals("CYMGUpdateSpaceNotEnoughDialogFragment")) {

			 Log.i("Update", "change to CYMGUpdateNetErrorDialogFragment");
			 
			 mSpaceNotEnoughDialog = new CYMGUpdateSpaceNotEnoughDialog(mContext, update_level == 2 ? true : false);
			 if (!mSpaceNotEnoughDialog.isShowing()) {
				 mSpaceNotEnoughDialog.show();
			 }
			 
		 }
	 }
	 
	 /**
	  * Pauses only when the download tag was the last one shown; any other tag leaves everything
	  * untouched.
	  */
	 public void destroyUpdate(){
		 if (mCurrentTag.equals("CYMGUpdateDownloadDialogFragment")) {
			 // 暂停下载任务
			 if (mDownloadDialog != null) {
				 mDownloadDialog.onPuase();
			 }
		 }
	 }
	 
	 // 销毁升级入口和升级对话框。
	 public void dissmsDialog() {
		 if (mCurrentTag.equals("CYMGUpdateDownloadDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mDownloadDialog != null) {
				 mDownloadDialog.dismiss();
			 }
			 // The space dialog is closed here too because changeDialogFragment shows it under the
			 // download tag when storage is short.
			 if (mSpaceNotEnoughDialog != null) {
				 mSpaceNotEnoughDialog.dismiss();
			 }
			 
		 } else if (mCurrentTag.equals("CYMGUpdateForceNoticeDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mUpdateForceNoticeDialog != null) {
				 mUpdateForceNoticeDialog.dismiss();
			 }
			 
		 } else if (mCurrentTag.equals("CYMGUpdateNetErrorDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mNetErrorDialog != null) {
				 mNetErrorDialog.dismiss();
			 }

		 } else if (mCurrentTag.equals("CYMGUpdateNoForceNoticeDialogFragment")) {
			 if (mUpdateNoForceDialog != null) {
				 mUpdateNoForceDialog.dismiss();
			 }

		 } else if (mCurrentTag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
			 if (mWifiNoticeDialog != null) {
				 mWifiNoticeDialog.dismiss();
			 }

		 } else if (mCurrentTag.equals("CYMGUpdateSpaceNotEnoughDialogFragment")) {
			 if (mSpaceNotEnoughDialog != null) {
				 mSpaceNotEnoughDialog.dismiss();
			 }

		 }
	 }
	 /**
	  * Only three tags are handled; any other tag closes nothing.
	  */
	 public void dissmsDialog(String tag) {
		 if (tag.equals("CYMGUpdateDownloadDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mDownloadDialog != null) {
				 mDownloadDialog.dismiss();
			 }
			 
		 } else if (tag.equals("CYMGUpdateForceNoticeDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mUpdateForceNoticeDialog != null) {
				 mUpdateForceNoticeDialog.dismiss();
			 }
			 
		 } else if (tag.equals("CYMGUpdateWifiNoticeDialogFragment")) {
			 // 销毁升级入口和升级对话框。
			 if (mWifiNoticeDialog != null) {
				 mWifiNoticeDialog.dismiss();
			 }

		 }
	 }
	
	 protected void initData() {
		 boolean isUpdateInfoChanged = false;

		 String perVersion = UpdateSpUtil.getAppVersion(mContext);
		 String perUrl = UpdateSpUtil.getAppDownLoadUrl(mContext);

		 // When either cached value is empty, as on a first run, isUpdateInfoChanged stays false
		 // and the stored flags are kept.
		 if (!"".equals(perVersion) && !"".equals(perUrl)) {
			 // 已经有旧的缓存新版本信息数据
			 Log.e("Update", "update_info : old version/url =>" + perVersion
				 + "/" + perUrl);

			 String version = mAppInfo.getApp_new_version();
			 String url = mAppInfo.getDownload_url();

			 // Example: cached 1.2 with URL A against new 1.3 with URL A counts as changed, so
			 // both persisted flags are reset below.
			 if (perVersion.equals(version) && perUrl.equals(url)) {
			 	Log.e("Update", "update_info_no_change!");
			 	isUpdateInfoChanged = false;
			 } else {
			 	// 新版本信息发生了变化，须重新下载
			 	Log.e("Update", "update_info_change : new version/url =>" + version
			 			+ "/" + url);

			 	isUpdateInfoChanged = true;
			 }

		 }
		 
		 if (isUpdateInfoChanged) {
			 // 更改更新包下载状态至未下载状态

			 UpdateSpUtil.setIsDownloadCompleted(mContext, false);
			 UpdateSpUtil.setIsUpdateCanceled(mContext, false);

		 }
		 
		 // 新版本的信息写入存储空间
		 UpdateSpUtil.setAppVersion(mContext, mAppInfo.getApp_new_version());
		 UpdateSpUtil.setAppDownLoadUrl(mContext, mAppInfo.getDownload_url());
		 
		 this.isPreDownloadCanceled = UpdateSpUtil.isUpdateCanceled(mContext);
         this.isDownloadedCompleted = UpdateSpUtil.isDownloadCompleted(mContext);

		 // Runs only after the flags are loaded, because the dialog choice depends on them.
		 change2UpdateDialog();
	 }
	
	 public boolean isDownloaded() {
		 return isDownloaded;
	 }
	
	 public boolean isEnoughForDownload(long size) {
		 // Free space is measured on the external storage root.
		 String path = Environment.getExternalStorageDirectory()
				 .getAbsolutePath();
		 StatFs statfs = new StatFs(path);

		 // API 18 added the long-based StatFs getters; older versions fall back to the int
		 // getters.
		 if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
			 long blockSize = statfs.getBlockSizeLong();
			 long totalBytes = statfs.getTotalBytes();
			 long totalBlocks = statfs.getBlockCountLong();
			 long availableBlocks = statfs.getAvailableBlocksLong();
			 // The size is treated as kilobytes. With size 20480, 20,971,520 bytes are needed, and
			 // 5,000 free blocks of 4,096 bytes (20,480,000) return false.
			 if (availableBlocks * blockSize >= size * 1024) {
				 return true;
			 }
		 } else {
			 int blockSize = statfs.getBlockSize();
			 int totalBlocks = statfs.getBlockCount();
			 int availableBlocks = statfs.getAvailableBlocks();

			 // The cast to long happens before the multiply, so the block count times the block
			 // size cannot overflow int.
			 if ((long) availableBlocks * blockSize >= size * 1024) {
				 return true;
			 }
		 }
		 return false;
	 }
	
	 public boolean isNetConnected() {
		 return isNetConnected;
	 }

	 public boolean isWifiConnected() {
		 return isWifiConnected;
	 }
	
	 public boolean isWillingDownloadWithoutWifi() {
		 return isWillingDownloadWithoutWifi;
	 }

	 public void setDownloadCancled(boolean isWillingDownloadWithoutWifi) {

		 // The argument is stored as the persisted canceled flag only after setDownloaded(true);
		 // otherwise the call has no effect.
		 if (this.isDownloaded()) {
			 UpdateSpUtil.setIsUpdateCanceled(mContext, isWillingDownloadWithoutWifi);
		 }

	 }
	
	 public void setDownloaded(boolean isDownloaded) {
		 this.isDownloaded = isDownloaded;
	 }
	
	 public void setNetConnected(boolean isNetConnected) {
		 this.isNetConnected = isNetConnected;
	 }
	
	 public void setWifiConnected(boolean isWifiConnected) {
		 this.isWifiConnected = isWifiConnected;
	 }
	
	 public void setWillingDownloadWithoutWifi(
			 boolean isWillingDownloadWithoutWifi) {
		 this.isWillingDownloadWithoutWifi = isWillingDownloadWithoutWifi;
	 }
	
	 public void start(Context context, UpdateInfo info) {

		 Log.i("Update", "开始更新下载！");
		 
		 // The context must be an Activity, since the cast throws ClassCastException otherwise,
		 // and the dialogs are built on it.
		 mContext = (Activity)context;
		 // Initialized before initData can show any dialog.
		 ResourcesUtil.init(context);

		 mAppInfo = new DownloadAppInfo();
		 mAppInfo.setDownload_url(info.getDownload_url());
		 mAppInfo.setUpdate_level(info.getUpdate_level());
		 mAppInfo.setApp_new_version(info.getApp_new_version());
		 mAppInfo.setUpdate_title(info.getUpdate_title());
		 mAppInfo.setUpdate_description(info.getUpdate_description());

		 // Kept apart from mAppInfo; it goes into the dialog bundles and the storage check as
		 // kilobytes.
		 package_size = info.getPackage_size();

		 initData();
	 }

}
