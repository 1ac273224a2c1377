/*
 * Stores saved login accounts in the SQLite table "acc", keyed by uid, and reads them back newest
 * first. Every public method opens its own connection through CYMGDBHelper and runs one compiled
 * statement or query. Each one logs any exception through CYLog instead of throwing, and closes
 * the connection in finally. A ReentrantReadWriteLock lets contain and selectList run together,
 * while insert, delete and updateState each run alone. When built with isAccTypeShow true,
 * selectList drops rows whose acc prefix is hidden by the flags that setAccountTypeParam sets.
 */
package com.ixraro.mgp.sdk.mbi.account.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * "uid" can not be duplicated
 *
 */
public class CYMGAccDao {

	public static class Properties {
		public static final String ID = "_id";
		public static final String ACC = "acc";
		public static final String TOKEN = "token";
		public static final String STATE = "state";
		public static final String TIME_STAMP = "time_stamp";
		public static final String UID = "uid";

		/**
		 * Column order matters: selectList reads cursor columns 0 to 4 and insert binds positions
		 * 1 to 5 in exactly this order of acc, token, state, time_stamp and uid.
		 */
		public static final String ALL = Properties.ACC + "," + Properties.TOKEN + "," + Properties.STATE + "," + Properties.TIME_STAMP + "," + Properties.UID;
	}

	public static final String TABLE_NAME = "acc";
	private CYMGDBHelper mHelper;
	/**
	 * When false, selectList returns every row and the hidden flags below have no effect.
	 */
	private boolean isAccTypeShow = false;
	/**
	 * Each flag hides accounts whose acc starts with one TYPE prefix; all are true until
	 * setAccountTypeParam replaces them.
	 */
	private boolean hiddenIxraro = true;
	private boolean hiddenDaojian = true;
	private boolean hiddenQQ = true;
	private boolean hiddenWeiXin = true;
	private boolean hiddenTourists = true;
	private boolean hiddenChengyou = true;

	private ReadWriteLock mLock = new ReentrantReadWriteLock();
	private Lock mReadLock = mLock.readLock();
	private Lock mWriteLock = mLock.writeLock();

	public CYMGAccDao(CYMGDBHelper helper, boolean isAccTypeShow) {
		mHelper = helper;
		this.isAccTypeShow = isAccTypeShow;
	}

	/**
	 * Parameters map in order to the prefixes A, D, Q, W, T and E checked in showAccount; later
	 * selectList calls use the new values.
	 */
	public void setAccountTypeParam(boolean hiddenIxraro, boolean hiddenDaojian, boolean hiddenQQ,
			boolean hiddenWeiXin, boolean tourists, boolean chengyou) {
		this.hiddenIxraro = hiddenIxraro;
		this.hiddenDaojian = hiddenDaojian;
		this.hiddenQQ = hiddenQQ;
		this.hiddenWeiXin = hiddenWeiXin;
		hiddenTourists = tourists;
		hiddenChengyou = chengyou;
	}

	/**
	 * Counts rows with this uid on a read-only connection; any failure is logged and reported as
	 * false, the same answer as not found.
	 */
	public boolean contain(String uid) {
		mReadLock.lock();
		SQLiteDatabase database = null;
		SQLiteStatement stm = null;
		try {
			database = mHelper.getReadDatabase();
			String sql = "SELECT COUNT (*) FROM " + TABLE_NAME + " WHERE " + Properties.UID + " = ?";
			stm = database.compileStatement(sql);
			stm.bindString(1, uid);
			long count = stm.simpleQueryForLong();
			return count != 0;
		} catch (Exception e) {
			CYLog.e(e);
		} finally {
			mReadLock.unlock();
			closeSafely(database, stm);
		}
		return false;
	}

	/**
	 * @param bean
	 * @return true,false;
	 * 
	 * if the uid already exists, returns false.
	 */
	public boolean insert(CYMGAccBean bean) {
		// contain takes and releases the read lock before the write lock is taken here, because a
		// ReentrantReadWriteLock cannot upgrade a held read lock to a write lock. The table
		// declares no unique constraint on uid, so duplicates are refused only by this check.
		if (!contain(bean.getmUID())) {
			mWriteLock.lock();
			SQLiteDatabase database = null;
			SQLiteStatement stm = null;
			try {
				database = mHelper.getWriteableDatabase();
				String sql = "INSERT INTO " + TABLE_NAME + " (" + Properties.ALL + ") VALUES (?,?,?,?,?)";
				stm = database.compileStatement(sql);
				stm.bindString(1, bean.getmAcc());
				stm.bindString(2, bean.getmToken());
				// New accounts always start with state 1, whatever state the bean holds.
				stm.bindLong(3, 1);
				stm.bindLong(4, bean.getmTimeStamp());
				stm.bindString(5, bean.getmUID());
				long result = stm.executeInsert();
				// executeInsert returns the new row id, so a nonzero id counts as success.
				return result == 0 ? false : true;
			} catch (Exception e) {
				CYLog.e(e);
			} finally {
				mWriteLock.unlock();
				closeSafely(database, stm);
			}
		}
		return false;
	}

	/**
	 * @param uid
	 * delete by the same uid,
	 *
	 */
	public void delete(String uid) {
		// Removes every row with this uid; finding no match is not an error, and the caller is not
		// told how many rows went.
		mWriteLock.lock();
		SQLiteDatabase database = null;
		SQLiteStatement stm = null;
		try {
			database = mHelper.getWriteableDatabase();
			String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + Properties.UID + " = ?";
			stm = database.compileStatement(sql);
			stm.bindString(1, uid);
			stm.execute();
		} catch (Exception e) {
			CYLog.e(e);
		} finally {
			mWriteLock.unlock();
			closeSafely(database, stm);
		}
	}

	public List<CYMGAccBean> selectList(int count) {
		mReadLock.lock();
		SQLiteDatabase database = null;
		Cursor c = null;
		List<CYMGAccBean> list = new ArrayList<CYMGAccBean>();
		try {
			database = mHelper.getWriteableDatabase();
			// Rows come newest first by time_stamp. A count of -1 means no limit, and any other
			// value such as 5 appends LIMIT 5. The limit applies before the type filter below, so
			// fewer than count beans can come back.
			String sql = "SELECT " + Properties.ALL + " FROM " + "acc" + " ORDER BY " + Properties.TIME_STAMP + " DESC";
			if (count != -1) {
				sql += " LIMIT " + count;
			}
			c = database.rawQuery(sql, null);
			while (c.moveToNext()) {
				CYMGAccBean bean = new CYMGAccBean();
				String acc = c.getString(0);
				// A row is kept when filtering is off or when showAccount returns false for its
				// acc; with hiddenQQ true, an acc starting with TYPE:Q is dropped.
				if (!isAccTypeShow || !showAccount(acc)) {
					bean.setmAcc(acc);
					bean.setmToken(c.getString(1));
					bean.setmState(c.getInt(2));
					bean.setmTimeStamp(c.getLong(3));
					bean.setmUID(c.getString(4));
					list.add(bean);
				}
			}
		} catch (Exception e) {
			// On failure, the beans read before the exception are still returned.
			CYLog.e(e);
		} finally {
			if (c != null) {
				c.close();
			}
			closeSafely(database, null);
			mReadLock.unlock();
		}
		return list;
	}

	private boolean showAccount(String acc) {
		// True when acc starts with a prefix whose hidden flag is set. TYPE:E accounts are hidden
		// only when SystemUtils.checkMobileNew rejects the text after the six-character prefix,
		// which substring(6) extracts.
		boolean isHidden = (hiddenIxraro && accStartsWith(acc, "TYPE:A"))
				|| (hiddenDaojian && accStartsWith(acc, "TYPE:D"))
				|| (hiddenQQ && accStartsWith(acc, "TYPE:Q"))
				|| (hiddenWeiXin && accStartsWith(acc, "TYPE:W"))
				|| (hiddenTourists && accStartsWith(acc, "TYPE:T"))
				|| (hiddenChengyou && accStartsWith(acc, "TYPE:E") && !SystemUtils.checkMobileNew(acc.substring(6)));
		return isHidden;
	}

	private boolean accStartsWith(String acc, String accType) {
		return acc.startsWith(accType);
	}

	/**
	 * @param state
	 * @param bean
	 * when the token is null, only the state is updated
	 */
	public void updateState(int state, CYMGAccBean bean) {
		mWriteLock.lock();
		SQLiteDatabase database = null;
		SQLiteStatement stm = null;
		try {
			database = mHelper.getWriteableDatabase();
			String sql;
			// With a token, the row's state, token, time_stamp and acc are all overwritten from
			// the bean; without one, only state changes. Both forms match by uid and update every
			// row that has it.
			if (bean.getmToken() != null) {
				sql = "UPDATE " + TABLE_NAME + " SET " + Properties.STATE + " = ? ," + Properties.TOKEN
						+ " = ? ," + Properties.TIME_STAMP + " = ?, " + Properties.ACC + " = ? WHERE " + Properties.UID + " = ?";
				stm = database.compileStatement(sql);
				stm.bindLong(1, state);
				stm.bindString(2, bean.getmToken());
				stm.bindLong(3, bean.getmTimeStamp());
				stm.bindString(4, bean.getmAcc());
				stm.bindString(5, bean.getmUID());
			} else {
				sql = "UPDATE " + TABLE_NAME + " SET " + Properties.STATE + " = ? WHERE " + Properties.UID + " = ?";
				stm = database.compileStatement(sql);
				stm.bindLong(1, state);
				stm.bindString(2, bean.getmUID());
			}
			stm.execute();
		} catch (Exception e) {
			CYLog.e(e);
		} finally {
			closeSafely(database, stm);
			mWriteLock.unlock();
		}
	}

	/**
	 * Either argument may be null; selectList passes null for the statement because it closes its
	 * own cursor.
	 */
	private void closeSafely(SQLiteDatabase database, SQLiteStatement stm) {
		if (database != null) {
			database.close();
		}
		if (stm != null) {
			stm.close();
		}
	}
}
