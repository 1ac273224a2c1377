/*
 * Keeps one DownloadListener per download URL and forwards download events to the listener
 * registered under the event's DownloadAppInfo URL. Callers get the single shared instance through
 * getInstance, register with addListener and drop entries with removeListener or clearListener.
 * Each on... method looks up appInfo.getDownload_url() and does nothing when no listener is
 * registered for it. The map is static: the private constructor creates it, and addListener
 * creates it again lazily after clearListener has set it to null.
 */
package com.ixraro.mgp.sdk.downloader.manager;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CallbackManager
{
    /**
     * Keyed by download URL, and null after clearListener until the next addListener.
     */
    private static HashMap<String, DownloadListener> map;

    private static CallbackManager mCallbackManager;

    private CallbackManager()
    {
        map = new HashMap<String, DownloadListener>();
    }

    private List<DownloadListener> getAllListeners()
    {
        if (map != null)
        {
            List<DownloadListener> list = new ArrayList<>();
            for (DownloadListener listener : map.values())
            {
                list.add(listener);
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CallbackManager getInstance()
    {
        if (mCallbackManager == null)
        {
            mCallbackManager = new CallbackManager();
        }
        return mCallbackManager;
    }

    /**
     * Registers only when the URL has no listener yet. A second call for the same URL keeps the
     * first listener and ignores the new one, so call removeListener first to replace a listener.
     */
    public void addListener(String downloadUrl,DownloadListener listener)
    {
        DownloadListener downloadListener = getListener(downloadUrl);
        if (map == null)
        {
            map = new HashMap<String, DownloadListener>();
        }
        if (downloadListener == null)
        {
            map.put(downloadUrl, listener);
        }
    }

    public void clearListener()
    {
        if (map != null)
        {
            map.clear();
            // With the map set to null, getListener returns null and every event is a no-op until
            // addListener creates a new map.
            map = null;
        }
    }

    public DownloadListener getListener(String downloadUrl)
    {
        return map != null ? map.get(downloadUrl) : null;
    }

    public void onDownloadFailed(DownloadAppInfo appInfo ,String errorInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloadFailed(appInfo, errorInfo);
        }
    }

    public void onDownloadPause(DownloadAppInfo appInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloadPaused(appInfo);
        }
    }

    public void onDownloadResume(DownloadAppInfo appInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloadResume(appInfo);
        }
    }

    public void onDownloadSuccess(DownloadAppInfo appInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloadSuccess(appInfo);
        }
    }

    public void onDownloadWaiting(DownloadAppInfo appInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloadWaiting(appInfo);
        }
    }

    public void onDownloading(DownloadAppInfo appInfo , ProgressInfo progressInfo)
    {
        DownloadListener listener = getListener(appInfo.getDownload_url());
        if (listener != null)
        {
            listener.onDownloading(appInfo, progressInfo);
        }
    }

    public void removeListener(String downloadUrl)
    {
        if (map != null)
        {
            map.remove(downloadUrl);
        }
    }

}
