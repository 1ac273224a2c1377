/*
 * Process-wide static registry of DownloadService keyed by URL. Both methods lock the class, so
 * threads never touch the HashMap at the same time.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import com.ixraro.mgp.sdk.downloader.service.DownloadService;

import java.util.HashMap;
import java.util.Map;

// 每个下载地址对应一个 DownloadService
public class DownloadServiceManager
{
    private static final Map<String, DownloadService> mServiceMap = new HashMap<String, DownloadService>();

    public static synchronized DownloadService getDownloadServiceFromMap(String url)
    {
        // An unregistered URL gives null, so the caller must create and put a service itself.
        return mServiceMap.get(url);
    }

    public static synchronized void putDownloadServiceToMap(String url, DownloadService downloadService)
    {
        // Putting an already registered URL replaces the earlier service.
        mServiceMap.put(url, downloadService);
    }
}
