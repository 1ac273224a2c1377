/*
 * Public download callbacks: a state change for each app, with progress given as a ProgressInfo
 * rather than raw bytes.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

/**
 * 在下载线程中回调，界面更新需自行切回主线程
 */
public interface DownloadListener
{
    void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo);

    void onDownloadPaused(DownloadAppInfo appInfo);

    void onDownloadResume(DownloadAppInfo appInfo);

    void onDownloadSuccess(DownloadAppInfo appInfo);

    void onDownloadWaiting(DownloadAppInfo appInfo);

    void onDownloading(DownloadAppInfo appInfo, ProgressInfo progressInfo);
}
