/*
 * Reads and writes download records in two SQLite tables through the one shared DBHelper
 * connection. The app table holds one row per app, looked up by its download URL. The thread table
 * holds one row per download thread with its byte range and progress, also tied to the URL. For
 * each table the methods pair up by URL: save, exist-check, read, update and delete. Apart from
 * getInstance no method is synchronized, so concurrent callers share the connection without a lock
 * here.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixraro.mgp.sdk.downloader.bean.DownloadAppInfo;
import com.ixraro.mgp.sdk.downloader.bean.DownloadThreadInfo;
import com.ixraro.mgp.sdk.downloader.constants.DownloadConstants;
import com.ixraro.mgp.sdk.downloader.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DBDao {

    /**
     * Single shared instance; the context given on the first getInstance call is the one kept.
     */
    private static DBDao mDao;
    private Context mContext;
    private DBHelper mDBHelper;
    /**
     * Static logger that prints the SQL text of several queries at debug level.
     */
    private static Logger mLogger = new Logger(DBDao.class.getSimpleName());

    /**
     * Takes the shared DBHelper, whose constructor opens the database on first use.
     */
    private DBDao(Context context){
        mContext = context;
        mDBHelper = DBHelper.getDBHelper(context);
    }

    /**
     * Synchronized, so two threads calling at once still get one instance and one helper.
     */
    public static synchronized DBDao getInstance(Context context){
        if ( mDao == null){
            mDao = new DBDao(context);
        }
        return mDao;
    }
    
    /**
     * Closes the helper's connection; a later get...Database call on the helper opens it again.
     */
    public void closeDb(){
    	mDBHelper.close();
    }

    /**
     * Removes every app row with this URL. getReadableDatabase normally returns the writable
     * connection, so the delete goes through. The shared connection stays open for the other
     * threads.
     */
    public void delDownloadAppInfoByUrl(String url) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        db.delete(DBHelper.DOWNLOAD_APP_TABLE_NAME,DBHelper.DownloadAppTable.APP_DOWNLOAD_URL + "=?",new String[]{url});
    }

    /**
     * Removes every thread row for this URL. The shared connection stays open.
     */
    public void delDownloadThreadInfoByUrl(String url) {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        db.delete(DBHelper.DOWNLOAD_THREAD_TABLE_NAME,DBHelper.DownloadThreadTable.URL + "=?",new String[]{url});
    }

    /**
     * Loads every app row, in whatever order SQLite returns them.
     */
    public List<DownloadAppInfo> getAllDownloadAppInfos(){
        List<DownloadAppInfo> downloadAppInfos  = new ArrayList<DownloadAppInfo>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        // Selects columns in a fixed order, and the index-based reads below depend on that order.
        // A column added or moved here must be matched there.
        String sql = "select " + DBHelper.DownloadAppTable.APP_ID + ","
                        + DBHelper.DownloadAppTable.APP_NAME + ","
                        + DBHelper.DownloadAppTable.APP_SIZE + ","
                        + DBHelper.DownloadAppTable.APP_DOWNLOAD_URL + ","
                        + DBHelper.DownloadAppTable.APP_NEW_VERSION + ","
                        + DBHelper.DownloadAppTable.UPDATE_TITLE + ","
                        + DBHelper.DownloadAppTable.UPDATE_DESCRIPTION + "," 
                        + DBHelper.DownloadAppTable.UPDATE_LEVEL + "," 
                        + DBHelper.DownloadAppTable.APP_DOWNLOAD_STATUS + "," 
                        + DBHelper.DownloadAppTable.APP_COMPLETED_SIZE + "," 
                        +DBHelper.DownloadAppTable.PACKAGE_ID 
                        + " from " + DBHelper.DOWNLOAD_APP_TABLE_NAME;
        mLogger.debugLog("getDownloadAppInfos SQL:"+sql);
        // The bindings are empty because the query has no placeholders. An empty table gives an
        // empty list, never null.
        Cursor cursor = db.rawQuery(sql, new String[]{});
        while (cursor.moveToNext()){
            DownloadAppInfo appInfo = new DownloadAppInfo();
            appInfo.setApp_id(cursor.getInt(0));
            appInfo.setApp_name(cursor.getString(1));
            appInfo.setApp_size(cursor.getInt(2));
            appInfo.setDownload_url(cursor.getString(3));
            appInfo.setApp_new_version(cursor.getString(4));
            appInfo.setUpdate_title(cursor.getString(5));
            appInfo.setUpdate_description(cursor.getString(6));
            appInfo.setUpdate_level(cursor.getInt(7));
            appInfo.setDownloadStatus(cursor.getInt(8));
            appInfo.setCompeleteSize(cursor.getInt(9));
            appInfo.setPackage_id(cursor.getString(10));
            downloadAppInfos.add(appInfo);
        }
        cursor.close();
        return downloadAppInfos;
    }

    /**
     * Always returns an object, never null. With no matching row, or when the database is not
     * open, the result is a fresh DownloadAppInfo with default fields. If several rows share the
     * URL, only the first one the cursor returns is used.
     */
    public DownloadAppInfo getDownloadAppInfoByUrl(String url){
        DownloadAppInfo appInfo = new DownloadAppInfo();

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        if(db.isOpen()){
            // select * is read by column name below, so the column order in the table does not
            // matter here.
            String sql = "select * from " + DBHelper.DOWNLOAD_APP_TABLE_NAME + " where "+ DBHelper.DownloadAppTable.APP_DOWNLOAD_URL + "=?";
            Cursor cursor = db.rawQuery(sql,new String[]{url});
            // moveToFirst is false when no row matches, which leaves the object's defaults in
            // place.
            if (cursor.moveToFirst()){
                appInfo.setApp_id(cursor.getInt(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_ID)));
                appInfo.setApp_name(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_NAME)));
                appInfo.setApp_size(cursor.getInt(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_SIZE)));
                appInfo.setDownload_url(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_DOWNLOAD_URL)));
                appInfo.setApp_new_version(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_NEW_VERSION)));
                appInfo.setUpdate_title(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.UPDATE_TITLE)));
                appInfo.setUpdate_description(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.UPDATE_DESCRIPTION)));
                appInfo.setUpdate_level(cursor.getInt(cursor.getColumnIndex(DBHelper.DownloadAppTable.UPDATE_LEVEL)));
                appInfo.setDownloadStatus(cursor.getInt(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_DOWNLOAD_STATUS)));
                appInfo.setCompeleteSize(cursor.getInt(cursor.getColumnIndex(DBHelper.DownloadAppTable.APP_COMPLETED_SIZE)));
                appInfo.setPackage_id(cursor.getString(cursor.getColumnIndex(DBHelper.DownloadAppTable.PACKAGE_ID)));
            }
            cursor.close();
        }
        return appInfo;
    }

    /**
     * Returns every thread row for the URL, or an empty list when there are none.
     */
    public List<DownloadThreadInfo> getDownloadThreadInfos(String url){
        List<DownloadThreadInfo> downloadThreadInfos = new ArrayList<DownloadThreadInfo>();
        SQLiteDatabase db = mDBHelper.getReadableDatabase();

        String sql = "select "
                + DBHelper.DownloadThreadTable.THREAD_ID + ","
                + DBHelper.DownloadThreadTable.START_POS + ","
                + DBHelper.DownloadThreadTable.END_POS + ","
                + DBHelper.DownloadThreadTable.COMPELETE_SIZE + ","
                + DBHelper.DownloadThreadTable.URL
                + " from " + DBHelper.DOWNLOAD_THREAD_TABLE_NAME
                + " where " + DBHelper.DownloadThreadTable.URL + "=?";
        Cursor cursor = db.rawQuery(sql,new String[]{url});
        while (cursor.moveToNext()){
            // The arguments go in the order thread id, start, end, completed size, URL, the same
            // as the select list.
            DownloadThreadInfo threadInfo = new DownloadThreadInfo(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getString(4));
            downloadThreadInfos.add(threadInfo);
        }
        cursor.close();
        return downloadThreadInfos;
    }

    /**
     * A count(*) query always yields exactly one row. Reading column 0 of that row gives the
     * number of matches, which is 0 when the URL is absent.
     */
    public boolean isDownloadAppInfoExist(String url){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select count(*) " + " from " + DBHelper.DOWNLOAD_APP_TABLE_NAME
                    + " where " + DBHelper.DownloadAppTable.APP_DOWNLOAD_URL  + "=?";
        Cursor cursor = db.rawQuery(sql,new String[]{url});
        int count = 0;
        if (cursor != null){
            cursor.moveToFirst(); // 移到第一条记录
            count = cursor.getInt(0);// 再取得第一行第一列的数据，即记录总数
        }
        cursor.close();
        // Any number of app rows above zero counts as existing.
        if (count > 0){
            return true;
        }
        return false;
    }

    /**
     * The same count(*) check, run against the thread table.
     */
    public boolean isDownloadThreadInfoExist(String url){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "select count(*) " + " from " + DBHelper.DOWNLOAD_THREAD_TABLE_NAME
                + " where " + DBHelper.DownloadThreadTable.URL  + "=?";
        Cursor cursor = db.rawQuery(sql,new String[]{url});
        cursor.moveToFirst(); // 移到第一条记录
        int count = cursor.getInt(0);// 再取得第一行第一列的数据，即记录总数
        cursor.close();
        if (count > 0){
            return true;
        }
        return false;
    }

    /**
     * Inserts a new row on every call; the app id is left out so that AUTOINCREMENT assigns it.
     * Nothing checks for an existing row with the URL, so saving twice gives two rows, and
     * delDownloadAppInfoByUrl removes both.
     */
    public void saveDownloadAppInfos(DownloadAppInfo appInfo){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String sql = "insert into " + DBHelper.DOWNLOAD_APP_TABLE_NAME +"("
                + DBHelper.DownloadAppTable.APP_NAME + ", "
                + DBHelper.DownloadAppTable.APP_SIZE + ", "
                + DBHelper.DownloadAppTable.APP_DOWNLOAD_URL + ", "
                + DBHelper.DownloadAppTable.APP_NEW_VERSION + ", "
                + DBHelper.DownloadAppTable.UPDATE_TITLE +","
                + DBHelper.DownloadAppTable.UPDATE_DESCRIPTION +","
                + DBHelper.DownloadAppTable.UPDATE_LEVEL +","
                + DBHelper.DownloadAppTable.APP_DOWNLOAD_STATUS +","
                + DBHelper.DownloadAppTable.APP_COMPLETED_SIZE + ","
                + DBHelper.DownloadAppTable.PACKAGE_ID
                + ") values (?,?,?,?,?,?,?,?,?,?)";
        mLogger.debugLog("saveDownloadAppInfos SQL:" + sql);
        // The values follow the column list above one to one, so their order must change with it.
        db.execSQL(sql,new Object[]{appInfo.getApp_name(),appInfo.getApp_size(),
                appInfo.getDownload_url(),appInfo.getApp_new_version(),appInfo.getUpdate_title(),
                appInfo.getUpdate_description(),appInfo.getUpdate_level(),appInfo.getDownloadStatus(),
                appInfo.getCompeleteSize(),appInfo.getPackage_id()
        });
    }

    /**
     * Inserts one thread row per list entry; an empty list writes nothing.
     */
    public void saveDownloadThreadInfos(List<DownloadThreadInfo> threadInfos){
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        // Each execSQL runs outside a transaction and commits on its own. An exception midway
        // therefore leaves the earlier rows saved.
        for (DownloadThreadInfo threadInfo :threadInfos){
            String sql = "insert into " + DBHelper.DOWNLOAD_THREAD_TABLE_NAME +"("
                    + DBHelper.DownloadThreadTable.THREAD_ID + ", "
                    + DBHelper.DownloadThreadTable.START_POS + ", "
                    + DBHelper.DownloadThreadTable.END_POS + ", "
                    + DBHelper.DownloadThreadTable.COMPELETE_SIZE + ", "
                    + DBHelper.DownloadThreadTable.URL
                    + ") values (?,?,?,?,?)";
            db.execSQL(sql,new Object[]{threadInfo.getThreadId(),threadInfo.getStartPos(),
                    threadInfo.getEndPos(),threadInfo.getCompeleteSize(),threadInfo.getUrl()
            });
        }
    }

    /**
     * Updates only the completed size and status of every row with this URL. The name, size and
     * update fields stay as they were saved.
     */
    public void updateDownloadAppInfo(DownloadAppInfo appInfo){
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "update " + DBHelper.DOWNLOAD_APP_TABLE_NAME
                    + " set "+ DBHelper.DownloadAppTable.APP_COMPLETED_SIZE + "=?,"
                            + DBHelper.DownloadAppTable.APP_DOWNLOAD_STATUS + "=?"
                    + " where " +DBHelper.DownloadAppTable.APP_DOWNLOAD_URL + "=?";
        mLogger.debugLog("updateDownloadAppInfo SQL:" + sql);
        // A FAILED status is stored as PAUSE: status 8 is written as 3, and any other value is
        // written as is.
        int status = appInfo.getDownloadStatus() == DownloadConstants.DownloadState.FAILED ? DownloadConstants.DownloadState.PAUSE : appInfo.getDownloadStatus();
        db.execSQL(sql,new Object[]{appInfo.getCompeleteSize(),status,appInfo.getDownload_url()});
    }
    
    /**
     * Sets the completed size of the thread row that matches both the thread id and the URL, so
     * the same thread id under another URL is left alone.
     */
    public void updateDownloadThreadInfo(int threadId, int compeleteSize, String url)
    {
        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String sql = "update " + DBHelper.DOWNLOAD_THREAD_TABLE_NAME
                    + " set "+ DBHelper.DownloadThreadTable.COMPELETE_SIZE + "=?"
                    + " where " +DBHelper.DownloadThreadTable.THREAD_ID + "=? and "+ DBHelper.DownloadThreadTable.URL + "=?";
        // The bind values follow the placeholder order: size first, then thread id, then URL,
        // which differs from the parameter order.
        db.execSQL(sql,new Object[]{compeleteSize,threadId,url});
    }
}
