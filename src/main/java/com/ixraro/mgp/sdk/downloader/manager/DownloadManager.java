/*
 * Starts, resumes, pauses and installs downloads, and prepares their initial progress. Each action
 * looks up the DownloadService that DownloadServiceManager holds for the URL and creates and
 * stores one when it is missing, except pause. Repeated calls for a URL therefore reach the same
 * service and its thread state. doInit reads saved progress from DBDao when a record exists, and
 * otherwise fetches the file size over HTTP on a new thread. DownloadService reads that size from
 * appInfo when it is constructed, so the size should be set before the first download action for a
 * URL.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import android.content.Context;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInitListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.service.DownloadService;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;

import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager
{

    private static Logger mLogger = new Logger(DownloadManager.class.getSimpleName());

    private StorageUtil mStorageUtil;

    private Context mContext;

    private DBDao mDao;

    private DownloadListener mDownloadListener;

    /**
     * Every DownloadService this manager creates gets this listener; a service already in the map
     * keeps the listener it was created with.
     */
    public DownloadManager(Context context, DownloadListener downloadListener)
    {
        mContext = context;
        mDao = DBDao.getInstance(mContext);
        mDownloadListener = downloadListener;
    }


    // 获取文件大小
    private void getFileLength(final DownloadAppInfo appInfo, final DownloadInitListener downloadInitListener)
    {
        // Runs on a new thread so the network request does not block the caller. Both init
        // callbacks are therefore delivered on this worker thread, not on the caller's thread.
        Thread thread = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                HttpURLConnection urlConnection = null;
                try
                {
                    URL url = new URL(appInfo.getDownload_url());
                    urlConnection = (HttpURLConnection) url.openConnection();
                    // Only the connect phase is limited, to eight seconds; no read timeout is set.
                    urlConnection.setConnectTimeout(8 * 1000);
                    urlConnection.setRequestMethod("GET");
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        // getContentLength returns -1 when the server sends no length, and that
                        // value is stored as the app size unchanged.
                        int fileLength = urlConnection.getContentLength();
                        mLogger.debugLog("get apk size:" + fileLength);
                        appInfo.setApp_size(fileLength);
                        if (downloadInitListener != null)
                        {
                            // A fresh ProgressInfo with no progress set, since nothing has been
                            // downloaded yet.
                            ProgressInfo info = new ProgressInfo();
                            downloadInitListener.onInitSuccess(appInfo, info);
                        }
                    } else if (downloadInitListener != null)
                    {
                        downloadInitListener.onInitFail(appInfo, "请求失败（" + responseCode + "）");
                    }
                } catch (Exception e)
                {
                    // Any exception, from a malformed URL to a timeout, ends up here and is
                    // reported with the same fixed message.
                    mLogger.errorLog(e.getMessage());
                    if (downloadInitListener != null)
                    {
                        downloadInitListener.onInitFail(appInfo, "请求超时");
                    }
                } finally
                {
                    if (urlConnection != null)
                    {
                        urlConnection.disconnect();
                    }
                }
            }
        });
        thread.start();
    }


    public void doDownload(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("doDownload-->>appinfo:" + appInfo.toString());
        // Reuses the service for this URL so a running download is not started twice;
        // DownloadService.executeDownload also returns early while its status is 2.
        DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(appInfo.getDownload_url());
        if (downloadService == null)
        {
            downloadService = new DownloadService(appInfo, mContext ,mDownloadListener);
            DownloadServiceManager.putDownloadServiceToMap(appInfo.getDownload_url(), downloadService);
        }
        downloadService.executeDownload();
    }

    public void doInit(final DownloadAppInfo appInfo, final DownloadInitListener downloadInitListener)
    {
        ProgressInfo info = new ProgressInfo();
        // When a saved record exists, the callback runs synchronously on the caller's thread and
        // receives the stored DownloadAppInfo, not the argument. Otherwise it runs later on the
        // worker thread with the argument, after its size has been set.
        boolean isExist = mDao.isDownloadAppInfoExist(appInfo.getDownload_url());
        if (isExist)
        {
            DownloadAppInfo dbAppInfo = mDao.getDownloadAppInfoByUrl(appInfo.getDownload_url());
            // Progress is derived from the stored record, so a partly downloaded file reports the
            // point where it stopped.
            info.setProgress(DownloadUtil.getDownloadProgress(dbAppInfo));
            info.setPercent(DownloadUtil.getDownloadPercent(dbAppInfo));
            if (downloadInitListener != null)
            {
                downloadInitListener.onInitSuccess(dbAppInfo, info);
            }
        } else {
            getFileLength(appInfo,downloadInitListener);
        }

    }

    public void doInstall(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("doInstall-->>appinfo:" + appInfo.toString());
        DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(appInfo.getDownload_url());
        if (downloadService == null)
        {
            downloadService = new DownloadService(appInfo, mContext ,mDownloadListener);
            DownloadServiceManager.putDownloadServiceToMap(appInfo.getDownload_url(), downloadService);
        }
        downloadService.executeInstall();
    }

    /**
     * Unlike the other actions, this never creates a service: pausing a URL that has no service
     * does nothing and sends no callback.
     */
    public void doPause(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("doPause-->>appinfo:" + appInfo.toString());
        DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(appInfo.getDownload_url());
        if (downloadService != null)
        {
            downloadService.executePause();
        }
    }

    /**
     * Creating a service here lets a URL with no stored service be resumed; executeResume sets
     * status 4 so that the download guard lets it start.
     */
    public void doResume(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("doResume-->>appinfo:" + appInfo.toString());
        DownloadService downloadService = DownloadServiceManager.getDownloadServiceFromMap(appInfo.getDownload_url());
        if (downloadService == null)
        {
            downloadService = new DownloadService(appInfo, mContext,mDownloadListener);
            DownloadServiceManager.putDownloadServiceToMap(appInfo.getDownload_url(), downloadService);
        }
        downloadService.executeResume();
    }

}
