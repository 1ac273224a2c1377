/*
 * Result of preparing a download: success gives the app and its current progress, failure the app
 * and an error text.
 */
package com.ixraro.mgp.sdk.downloader.listener;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;

public interface DownloadInitListener
{
    void onInitSuccess(DownloadAppInfo appInfo, ProgressInfo progressInfo);

    void onInitFail(DownloadAppInfo appInfo, String errorInfo);
}
