package com.ixraro.mgp.sdk.downloader.utils;

import android.content.Context;
import android.net.Uri;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Static helpers for downloads: progress percent from completed bytes against app size, a file
 * name taken from a URL, a network check and directory creation.
 */
public class DownloadUtil
{
    // 下载进度 0-100，包大小未知时为 0
    public static int getDownloadProgress(DownloadAppInfo appInfo)
    {
        if (appInfo.getApp_size() <= 0)
        {
            return 0;
        }
        // The 100L makes the product a long; an int would overflow once completed bytes pass about
        // 21 MB (21,474,837 × 100 > 2^31 − 1). The result truncates, so 999 of 1000 bytes gives
        // 99.
        return (int) (appInfo.getCompeleteSize() * 100L / appInfo.getApp_size());
    }

    public static String getDownloadPercent(DownloadAppInfo appInfo)
    {
        return getDownloadProgress(appInfo) + "%";
    }

    // 下载地址最后一段（不含参数）作为文件名，取不到时用 md5(url).apk
    public static String getPackageName(String url)
    {
        String name = Uri.parse(url).getLastPathSegment();
        // Only letters, digits, underscore, dot and hyphen are accepted. A segment with spaces or
        // other characters, or no path at all, falls through to the hash name.
        if (name != null && name.matches("[\\w.-]+"))
        {
            return name;
        }
        try
        {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // BigInteger drops leading zeros, so %032x pads the digest back to 32 hex digits and
            // names keep a fixed length.
            return String.format("%032x", new BigInteger(1, md5)) + ".apk";
        } catch (Exception e)
        {
            // Last fallback: String.hashCode can be negative, giving names like -12345.apk, and
            // different URLs may collide.
            return String.valueOf(url.hashCode()) + ".apk";
        }
    }

    public static boolean isNetworkConnected(Context context)
    {
        return NetWorkUtils.isNetworkConnected(context);
    }

    public static void mkdir(String dir)
    {
        // mkdirs also creates missing parents and does nothing when the directory already exists.
        new File(dir).mkdirs();
    }
}
