/*
 * Defines the SQLite schema for the downloader. The thread table holds one row per download
 * thread's byte range and progress, and the app table holds one row per downloaded app and its
 * status. A single helper is shared through getDBHelper, and its constructor opens the database at
 * once, which creates both tables on first run. DBDao builds its SQL from the column names
 * declared here.
 */
package com.ixraro.mgp.sdk.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class DBHelper extends SQLiteOpenHelper {

    private SQLiteDatabase mDB = null;
    private static DBHelper sHelper = null;
    private Context mContext;
    /**
     * Schema version. Raising it makes SQLiteOpenHelper call onUpgrade, which does nothing, so
     * existing tables would keep their old columns.
     */
    static final int DB_VERSION = 1; // 数据库版本

    static final String DB_NAME = "cymgsdk_download.db"; // 数据库名称
    public static final String DOWNLOAD_THREAD_TABLE_NAME = "download_thread_tab";
    public static final String DOWNLOAD_APP_TABLE_NAME = "download_tab";

    /**
     * Column names for the thread table; DOWNLOAD_ID matches BaseColumns._ID and is the table's
     * key.
     */
    public static final class DownloadThreadTable implements BaseColumns {
        public static final String DOWNLOAD_ID = "_id";
        public static final String THREAD_ID = "_thread_id ";
        public static final String START_POS = "_start_pos";
        public static final String END_POS = "_end_pos";
        public static final String COMPELETE_SIZE = "_compelete_size";
        public static final String URL = "_url";
    }

    /**
     * Column names for the app table, which is keyed by APP_ID rather than _id.
     */
    public static final class DownloadAppTable implements BaseColumns {
        public static final String APP_ID = "_app_id";
        public static final String APP_NAME = "_app_name";
        public static final String APP_SIZE = "_app_size";
        public static final String APP_DOWNLOAD_URL = "_app_download_url";
        public static final String APP_NEW_VERSION = "_app_new_version";
        public static final String UPDATE_TITLE = "_update_title";
        public static final String UPDATE_DESCRIPTION = "_update_description";
        public static final String UPDATE_LEVEL = "_update_level";
        public static final String APP_DOWNLOAD_STATUS = "_app_download_status";
        public static final String APP_COMPLETED_SIZE = "_app_compeleted_size";
        public static final String PACKAGE_ID = "_package_id";

    }

    /**
     * Calling getWritableDatabase here runs onCreate when the database file does not yet exist.
     */
    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // 取得可写的数据库对象
        mDB = this.getWritableDatabase();
        mContext = context;
    }

    /**
     * Synchronized lazy singleton; the context from the first call is the one kept.
     */
    public static synchronized DBHelper getDBHelper(Context context){
        if(sHelper == null)
            sHelper = new DBHelper(context);
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets the statement run without error when the table is already there. The
        // URL column's type, char, gives it SQLite text affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DOWNLOAD_THREAD_TABLE_NAME + " ("
                +DownloadThreadTable.DOWNLOAD_ID + " integer PRIMARY KEY AUTOINCREMENT,"
                +DownloadThreadTable.THREAD_ID + " integer,"
                +DownloadThreadTable.START_POS + " integer,"
                +DownloadThreadTable.END_POS + " integer,"
                +DownloadThreadTable.COMPELETE_SIZE + " integer,"
                +DownloadThreadTable.URL + " char)");

        // The download URL column has no unique constraint, so several rows may share one URL.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + DOWNLOAD_APP_TABLE_NAME + " ("
                +DownloadAppTable.APP_ID + " integer PRIMARY KEY AUTOINCREMENT,"
                +DownloadAppTable.APP_NAME + " varchar,"
                +DownloadAppTable.APP_SIZE + " integer,"
                +DownloadAppTable.APP_DOWNLOAD_URL + " varchar,"
                +DownloadAppTable.APP_NEW_VERSION + " varchar,"
                +DownloadAppTable.UPDATE_TITLE + " varchar,"
                +DownloadAppTable.UPDATE_DESCRIPTION + " varchar,"
                +DownloadAppTable.UPDATE_LEVEL + " integer,"
                +DownloadAppTable.APP_DOWNLOAD_STATUS + " integer,"
                +DownloadAppTable.APP_COMPLETED_SIZE + " integer,"
                +DownloadAppTable.PACKAGE_ID + " varchar "
                +")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
