/*
 * Dialog that drives a DownloadManager for the update package: the constructor starts init, a
 * successful init starts the download, progress callbacks move the bar, and success marks the
 * update downloaded and starts installation. Failures and pauses reveal the OK button, whose click
 * installs a finished download, resumes after a successful init, or retries init otherwise.
 */
package com.ixraro.mgp.sdk.update.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.manager.DownloadManager;
import com.ixraro.mgp.sdk.update.NoDoubleClickListener;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.utils.UpdateSpUtil;

// 下载更新包并安装；下载回调来自下载线程，界面更新切回主线程
public class CYMGUpdateDownloadDialog extends UpdateDialog implements DownloadListener, DownloadInitListener {

	private DownloadManager mDownloadManager;
	private DownloadAppInfo mAppInfo;
	/**
	 * Set only on the UI thread after init succeeds; it decides whether the OK click resumes or
	 * re-initialises.
	 */
	private boolean mInited = false;

	public CYMGUpdateDownloadDialog(Activity activity, Bundle bundle) {
		super(activity, isForce(bundle));
		mAppInfo = (DownloadAppInfo) bundle.getSerializable("DownloadAppInfo");
		mTitleTv.setText(str("mgp_sdk_update_downloading"));
		mProgressBar.setVisibility(View.VISIBLE);
		// Both buttons start hidden; showButton later reveals only the OK button.
		mCancelBtn.setVisibility(View.GONE);
		mOkBtn.setVisibility(View.GONE);
		// 失败或暂停后重试，下载完成后重新拉起安装
		mOkBtn.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				mOkBtn.setVisibility(View.GONE);
				if (mAppInfo.getDownloadStatus() == DownloadConstants.DownloadState.FINISHED) {
					mDownloadManager.doInstall(mAppInfo);
				} else if (mInited) {
					mDownloadManager.doResume(mAppInfo);
				} else {
					mDownloadManager.doInit(mAppInfo, CYMGUpdateDownloadDialog.this);
				}
			}
		});
		// 非强制更新时关闭对话框即暂停下载，下次启动直接进入下载
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				UpdateSpUtil.setIsUpdateCanceled(mActivity, true);
				Update.getInstance().destroyUpdate();
			}
		});
		// The dialog is passed as the download listener, so progress and result callbacks reach
		// the methods below.
		mDownloadManager = new DownloadManager(activity, this);
		mDownloadManager.doInit(mAppInfo, this);
	}

	/**
	 * Pauses the transfer for the stored app info without closing the dialog.
	 */
	public void onPuase() {
		mDownloadManager.doPause(mAppInfo);
	}

	private void showButton(final String text) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMessageTv.setText(text);
				// The label follows the stored status: FINISHED offers install and any other state
				// offers retry, matching the branches of the OK click.
				mOkBtn.setText(str(mAppInfo.getDownloadStatus() == DownloadConstants.DownloadState.FINISHED
						? "mgp_sdk_update_install" : "mgp_sdk_update_retry"));
				mOkBtn.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showProgress(final int progress, final String percent) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(progress);
				mMessageTv.setText(percent);
			}
		});
	}

	@Override
	public void onInitSuccess(final DownloadAppInfo appInfo, ProgressInfo progressInfo) {
		showProgress(progressInfo.getProgress(), progressInfo.getPercent());
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 带有包大小的 appInfo
				mAppInfo = appInfo;
				mInited = true;
				// mAppInfo, mInited and the start of the download change together in one UI-thread
				// runnable, so the OK click never sees mInited true with the old app info.
				mDownloadManager.doDownload(appInfo);
			}
		});
	}

	@Override
	public void onInitFail(DownloadAppInfo appInfo, String errorInfo) {
		showButton(errorInfo);
	}

	@Override
	public void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo) {
		showButton(errorInfo);
	}

	@Override
	public void onDownloadPaused(DownloadAppInfo appInfo) {
		showButton(str("mgp_sdk_update_paused"));
	}

	@Override
	public void onDownloadResume(DownloadAppInfo appInfo) {
	}

	@Override
	public void onDownloadSuccess(final DownloadAppInfo appInfo) {
		// The three UI updates are posted in call order, so the bar and button update before
		// installation starts.
		showProgress(100, "100%");
		showButton(str("mgp_sdk_update_downloaded"));
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Update.getInstance().setDownloaded(true);
				// Both the in-memory flag and the saved preference are set before install is
				// launched.
				UpdateSpUtil.setIsDownloadCompleted(mActivity, true);
				mDownloadManager.doInstall(appInfo);
			}
		});
	}

	@Override
	public void onDownloadWaiting(DownloadAppInfo appInfo) {
	}

	@Override
	public void onDownloading(DownloadAppInfo appInfo, ProgressInfo progressInfo) {
		showProgress(progressInfo.getProgress(), progressInfo.getPercent());
	}
}
