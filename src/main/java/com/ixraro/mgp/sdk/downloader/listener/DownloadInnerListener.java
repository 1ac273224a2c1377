/*
 * Internal download state hooks that report raw completed bytes. Unlike DownloadListener, it has
 * onDownloadStart, and onDownloadResume returns a boolean to its caller.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;

public interface DownloadInnerListener
{
    void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo);

    void onDownloadPaused(DownloadAppInfo appInfo);

    boolean onDownloadResume(DownloadAppInfo appInfo);

    void onDownloadStart(DownloadAppInfo appInfo);

    void onDownloadSuccess(DownloadAppInfo appInfo);

    void onDownloadWaiting(DownloadAppInfo appInfo);

    void onDownloading(DownloadAppInfo appInfo, int completeSize);
}
