/*
 * Runs one download by splitting the file into byte ranges, one DownloadThread per range, all
 * writing into a shared temporary file. Progress and state come back through the
 * DownloadInnerListener methods, which set the DownloadAppInfo status, forward to the outer
 * DownloadListener and persist the record with DBDao. Before starting, executeDownload reconciles
 * the files on disk with the saved records in checkIsDownloaded: it either resumes from the saved
 * ranges or starts over with new ones. Pause and resume act on the current thread list. Install
 * opens the finished file with the system package installer after a permission request.
 */
package com.ixraro.mgp.sdk.downloader.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.bean.ProgressInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.db.DBDao;
import com.ixraro.mgp.sdk.downloader.listener.DownloadInnerListener;
import com.ixraro.mgp.sdk.downloader.listener.DownloadListener;
import com.ixraro.mgp.sdk.downloader.utils.DownloadUtil;
import com.ixraro.mgp.sdk.downloader.utils.Logger;
import com.ixraro.mgp.sdk.downloader.utils.StorageUtil;
import com.ixraro.mgp.sdk.permissions.CYPermissions;
import com.ixraro.mgp.sdk.permissions.android.FileProvider;
import com.ixraro.mgp.sdk.permissions.listener.OnPermissionsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadService implements DownloadInnerListener
{
    private static final String TAG = "DownloadService";

    Logger mLogger = new Logger(DownloadService.class.getSimpleName());

    private ProgressInfo mProgressInfo;

    /**
     * Byte ranges for the threads, either built by getDownloadThreadInfo or loaded from the
     * database; null until checkIsDownloaded runs.
     */
    private List<DownloadThreadInfo> infos;

    private List<DownloadThread> mThreadList;

    // 设置默认线程数量
    private int threadCount = 1;

    // 总进度
    private int mCompeleteSize = 0;

    // 文件大小
    private int fileSize;

    // 文件下载路径
    private String download_url;

    // 文件保存路径
    private String mFilePath;

    // 定时器是否正在运行
    private boolean isTimerScheduled = false;

    private File mFile;

    private Context mContext;

    private DBDao mDao;

    private StorageUtil mStorageUtil;

    private DownloadAppInfo mAppInfo;

    private DownloadListener mDownloadListener;

    public DownloadService(DownloadAppInfo appInfo, Context context , DownloadListener downloadListener)
    {
        mAppInfo = appInfo;
        download_url = appInfo.getDownload_url();
        mContext = context;
        mDownloadListener = downloadListener;
        mDao = DBDao.getInstance(mContext);
        fileSize = appInfo.getApp_size();
        mAppInfo.setPackage_id(DownloadUtil.getPackageName(download_url));
        mProgressInfo = new ProgressInfo();
        mThreadList = new ArrayList<>();
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        mStorageUtil = new StorageUtil((Activity) context, appInfo,downloadListener);
    }

    private void checkIsDownloaded()
    {
        String filePath = mStorageUtil.getFilePath(mContext, mAppInfo);
        // 本地已存在同名文件的处理
        File appApk = new File(filePath);
        // A finished file is always deleted, so calling executeDownload after completion downloads
        // the file again.
        if (appApk.exists())
        {
            mLogger.debugLog("文件已经下载完成，重新下载，先删除已有文件！");
            // 删除已有文件
            appApk.delete();
        }
        // 本地已存在临时文件的处理
        File tempFile = new File(filePath + DownloadConstants.UNFINISHED_SUFFIX);
        if (tempFile.exists())
        {
            // 检查数据库中是否有下载记录
            boolean isExist = isDownloadInfoExitsInDB(download_url);
            // The temp file is resumed only when thread ranges exist for the URL. The saved
            // completed size is copied to mAppInfo so progress continues from that point.
            if (isExist)
            {
                mLogger.debugLog("下载未完成的文件，从数据库中读取已下载的长！");
                // 从数据库中读取已下载的长
                infos = mDao.getDownloadThreadInfos(download_url);
                mCompeleteSize = mDao.getDownloadAppInfoByUrl(download_url).getCompeleteSize();
                mAppInfo.setCompeleteSize(mCompeleteSize);
            } else {
                // 删除文件
                tempFile.delete();
                mLogger.debugLog("该应用下载过，下载进程不存在，删除temp文件,重新开始下载");
                // Without saved ranges, the partial bytes cannot be mapped to threads. The temp
                // file is discarded, and new ranges and a new app record replace the old ones.
                getDownloadThreadInfo();
                // 数据库保存
                mDao.saveDownloadThreadInfos(infos);
                mAppInfo.setPackage_id(DownloadUtil.getPackageName(download_url));
                mDao.delDownloadAppInfoByUrl(download_url);
                mDao.saveDownloadAppInfos(mAppInfo);
            }
        } else {
            // 检查数据库是否存在此地址的下载信息
            mLogger.debugLog("该应用未下载过，创建数据库，保存下载记录");
            getDownloadThreadInfo();
            // 如果数据库存在地址，说明应用下载过，但是本地已经删除，需要删除数据库数据
            if (mDao.isDownloadAppInfoExist(download_url))
            {
                mLogger.debugLog("该应用下载过，本地删除后,更新数据库,重新开始下载");
                executePause();
                mDao.delDownloadThreadInfoByUrl(download_url);
                mDao.delDownloadAppInfoByUrl(download_url);
            }
            // 从头开始下载
            mLogger.debugLog("该应用未下载过，第一次下载,创建数据库，保存下载记录");
            mDao.saveDownloadThreadInfos(infos);
            mAppInfo.setPackage_id(DownloadUtil.getPackageName(download_url));
            mDao.saveDownloadAppInfos(mAppInfo);
        }
    }

    private void getDownloadThreadInfo()
    {
        // Uses integer division, and the last range takes the remainder. For example, fileSize 10
        // with 3 threads gives range 3 and the ranges 0-2, 3-5 and 6-9. With fileSize 0 and one
        // thread, the single range is 0 to -1.
        int range = fileSize / threadCount;
        infos = new ArrayList<>();
        // 如果线程数为1，那么开始位置和结束位置就是0和文件大小 - 1
        // 其他情况，如果是n个线程，那么前n-1个计算的方法就是(range * index, (index + 1) * range -1)
        for (int i = 0; i < threadCount - 1; i++)
        {
            DownloadThreadInfo info = new DownloadThreadInfo(i, i * range, (i + 1) * range - 1, 0, download_url);
            infos.add(info);
        }
        // 但是如果是多线程的情况，那么第n个情况的结束位置并不是range*index; 因为存在无法整除的情况，那么最后一个范围应该是，开始位置就是（线程数 - 1）*range，结束位置就是文件大小 - 1
        DownloadThreadInfo info = new DownloadThreadInfo(threadCount - 1, (threadCount - 1) * range, fileSize - 1, 0, download_url);
        infos.add(info);
    }

    private boolean isAllThreadsCompeleted()
    {
        // Returns true for an empty thread list.
        boolean isAllThreadsFinished = true;
        for (DownloadThread thread : mThreadList)
        {
            if (!thread.isIsComepleted())
            {
                isAllThreadsFinished = false;
                break;
            }
        }
        return isAllThreadsFinished;
    }

    private boolean isDownloadInfoExitsInDB(String apkUrl)
    {
        return mDao.isDownloadThreadInfoExist(apkUrl);
    }


    public void executeDownload()
    {

        // Returns silently when StorageUtil rejects the environment; any reporting is left to
        // StorageUtil, which holds the listener.
        if (!mStorageUtil.isEnvironmentAllow())
        {
            return;
        }

        checkIsDownloaded();

        // Status 2 is the value onDownloading sets and isdownloading tests, so a second call while
        // threads are running does not start another set.
        if (infos == null || mAppInfo.getDownloadStatus() == 2)
        {
            return;
        }

        mAppInfo.setDownloadStatus(2);

        mFilePath = mStorageUtil.getFilePath(mContext, mAppInfo) + DownloadConstants.UNFINISHED_SUFFIX;

        mFile = new File(mFilePath);

        // Drops the previous threads so that pause and the completion check see only the threads
        // started below.
        if (mThreadList != null && !mThreadList.isEmpty())
        {
            mThreadList.clear();
        }

        // 循环开启多个线程
        for (DownloadThreadInfo info : infos)
        {
            // All threads share one File and the DAO, and report back to this service as their
            // listener.
            DownloadThread thread = new DownloadThread(mContext, info, mAppInfo, mFile, mDao, this);
            thread.start();
            mThreadList.add(thread);
        }

    }

    public void executeInstall()
    {
        // The installer is launched only when the permission is granted; a refusal goes to
        // onPermissionFail, which does nothing.
        CYPermissions.with((Activity) mContext).permission("android.permission.REQUEST_INSTALL_PACKAGES").request(new OnPermissionsCallback() {
            @Override
            public void onPermissionResult(List<String> permissions, boolean isAllGranted) {
                if (isAllGranted){
                    File appApk = new File(mStorageUtil.getFilePath(mContext, mAppInfo));
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    //兼容7.0及以上
                    Uri apkUri = null;
                    if (Build.VERSION.SDK_INT >= 24){
                        apkUri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName()+".cyou.update.fileprovider", appApk);
                        //添加这一句表示对目标应用临时授权该Uri所代表的文件
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }else {
                        apkUri = Uri.fromFile(appApk);
                    }
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void onPermissionFail(List<String> permissions, boolean never) {

            }
        });
    }

    /************************下载任务相关********************************************/

    public void executePause()
    {
        for (DownloadThread thread : mThreadList)
        {
            // Sets state 3 on each thread; whether a thread stops and sends onDownloadPaused
            // depends on DownloadThread. The waiting callback below then sets status 1 right away.
            thread.setDownloadState(3);
        }
        onDownloadWaiting(mAppInfo);
    }

    public void executeResume()
    {
        // Status 4 lets executeDownload pass its status-2 guard. onDownloadWaiting afterwards sets
        // status 1, which lasts until the first onDownloading callback sets 2.
        mAppInfo.setDownloadStatus(4);
        executeDownload();
        onDownloadWaiting(mAppInfo);
    }

    public int getDownloadState()
    {
        return mAppInfo.getDownloadStatus();
    }

    public boolean isdownloading()
    {
        return mAppInfo.getDownloadStatus() == 2;
    }

    @Override
    public void onDownloadFailed(DownloadAppInfo appInfo, String errorInfo)
    {
        mLogger.debugLog("onDownloadFailed#errorInfo:" + errorInfo);
        appInfo.setDownloadStatus(8);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadFailed(appInfo, errorInfo);
        }
        // Saves mAppInfo, not the appInfo argument whose status was just set.
        mDao.updateDownloadAppInfo(mAppInfo);
    }

    @Override
    public void onDownloadPaused(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("onDownloadPaused:" + appInfo.toString());
        appInfo.setDownloadStatus(3);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadPaused(appInfo);
        }
        mDao.updateDownloadAppInfo(mAppInfo);
    }

    @Override
    public boolean onDownloadResume(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("onDownloadResume:" + appInfo.toString());
        appInfo.setDownloadStatus(4);
        mDao.updateDownloadAppInfo(mAppInfo);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadResume(appInfo);
        }
        // Always returns false.
        return false;
    }

    @Override
    public void onDownloadStart(DownloadAppInfo appInfo)
    {

    }

    @Override
    public void onDownloadSuccess(DownloadAppInfo appInfo)
    {
        mLogger.debugLog("onDownloadSuccess:" + appInfo.toString());
        appInfo.setDownloadStatus(5);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadSuccess(appInfo);
        }
        mDao.updateDownloadAppInfo(mAppInfo);
        // Reset so that a later download starts counting from zero.
        mCompeleteSize = 0;
    }

    @Override
    public void onDownloadWaiting(DownloadAppInfo appInfo)
    {
        // Unlike the other callbacks, this one does not write to the database.
        appInfo.setDownloadStatus(1);
        if (mDownloadListener != null)
        {
            mDownloadListener.onDownloadWaiting(appInfo);
        }
    }

    @Override
    public void onDownloading(DownloadAppInfo appInfo, int i)
    {
        appInfo.setDownloadStatus(2);
        appInfo.setCompeleteSize(i);
        if (mDownloadListener != null)
        {
            // Percent and progress are computed only when a listener exists, and the same
            // ProgressInfo object is filled and passed on every call.
            mProgressInfo.setPercent(DownloadUtil.getDownloadPercent(appInfo));
            mProgressInfo.setProgress(DownloadUtil.getDownloadProgress(appInfo));
            mDownloadListener.onDownloading(appInfo,mProgressInfo);
        }
    }

    public void reset()
    {
        // Status 0 clears the status-2 guard so executeDownload can start again.
        mAppInfo.setDownloadStatus(0);
    }


    public void setThreadCount(int threadCount)
    {
        this.threadCount = threadCount;
    }
}
