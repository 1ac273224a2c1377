/*
 * Prepares the SQLite file behind CYMGAccDao in the app's database directory and opens new
 * connections to it on request. The constructor creates the directory if needed, opens the file
 * once to create the acc table, and closes it. It then compares DB_VERSION with a version kept in
 * SharedPreferences. After that, getWriteableDatabase and getReadDatabase each open a new
 * connection that the caller must close.
 */
package com.ixraro.mgp.sdk.mbi.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;

import java.io.File;

/**
 * usage: this class is the tool to init database,provide readable db,writable
 * db, create table and check existence of storage;
 */
public class CYMGDBHelper {
	/**
	 * Held only during the constructor for table creation, and closed right after.
	 */
	private SQLiteDatabase mDatabase;
	/**
	 * change this if you want to update DB
	 */
	public static final int DB_VERSION = 1;
	/**
	 * SharedPreferences file holding the last schema version written under the key "version"; when
	 * the key is absent it reads as 0.
	 */
	private static final String DB_VERSION_SP_NAME = "cymg_db";
	private String mDB_name = "";
	/**
	 * Android storage path
	 */

	private String DATABASE_PATH = "";

	/**
	 * @param db_name
	 *            DB file name inside the storage path
	 */
	public CYMGDBHelper(Context mContext, String db_name) {
		try {
			// Directory of the file Android would use for db_name, ending with a separator so the
			// name can be appended.
			DATABASE_PATH = mContext.getDatabasePath(db_name).getParent() + File.separator;
			if (isStorageAvailable()) {
				mDB_name = db_name;
				File mFile = new File(DATABASE_PATH);
				if (!mFile.exists()) {
					mFile.mkdirs();
				}
				SharedPreferences sp = mContext.getSharedPreferences(DB_VERSION_SP_NAME, Context.MODE_PRIVATE);
				int version = sp.getInt("version", 0);
				mDatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + mDB_name, null);
				try {
					createAccTable();
				} finally {
					mDatabase.close();
				}

				// The stored version is rewritten only when updateTable reports a change; with
				// DB_VERSION 1 and nothing stored, version reads 0 and updateTable runs.
				if (DB_VERSION > version) {
					if (updateTable()) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt("version", DB_VERSION);
						editor.commit();
					}
				}

			} else {
				CYLog.e("storage :" + DATABASE_PATH + " unavailable");
			}
		} catch (SQLiteException e) {
			CYLog.e(e);
		}
	}
	
	/**
	 * if has updated return true, or not return false;
	 */
	private boolean updateTable() {
		return false;
	}

	private void createAccTable() {
		// uid has no unique constraint, so CYMGAccDao.insert checks for it instead. IF NOT EXISTS
		// lets this run on every construction without error.
		String CREATE_ACC_TABLE = "CREATE TABLE IF NOT EXISTS " + CYMGAccDao.TABLE_NAME + " ( " + CYMGAccDao.Properties.ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + " " + CYMGAccDao.Properties.ACC + " TEXT," + CYMGAccDao.Properties.TOKEN
				+ " TEXT," + CYMGAccDao.Properties.STATE + " INTEGER," + CYMGAccDao.Properties.TIME_STAMP + " LONG,"
				+ CYMGAccDao.Properties.UID + " TEXT" + " )";
		mDatabase.execSQL(CREATE_ACC_TABLE);
	}

	public SQLiteDatabase getWriteableDatabase() {
		return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public SQLiteDatabase getReadDatabase() {
		return SQLiteDatabase.openDatabase(DATABASE_PATH + mDB_name, null, SQLiteDatabase.OPEN_READONLY);
	}

	public boolean isStorageAvailable() {
		// Tests write access on the parent of the database directory rather than on the directory
		// itself, which the constructor may still have to create.
		return new File(DATABASE_PATH).getParentFile().canWrite();
	}
}
