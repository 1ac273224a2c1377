package com.ixraro.mgp.sdk.mbi.account.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * usage: account list over CYMGAccDao; every call before initDB sees an empty list and stores nothing
 */
public class CYStorageMaster {
	private static final CYStorageMaster INSTANCE = new CYStorageMaster();
	private CYMGAccDao mDao;

	public static CYStorageMaster getInstance() {
		return INSTANCE;
	}

	private CYStorageMaster() {
	}

	/**
	 * hiddenCY: TYPE:A, hiddenDJ: TYPE:D, hiddenQQ: TYPE:Q, hiddenWX: TYPE:W, hiddenTY: TYPE:T, hiddenEY: TYPE:E
	 */
	public void initDB(Context context, String dbName, boolean accTypeShow, boolean hiddenCY, boolean hiddenDJ,
			boolean hiddenQQ, boolean hiddenWX, boolean hiddenTY, boolean hiddenEY) {
		mDao = new CYMGAccDao(new CYMGDBHelper(context, dbName), accTypeShow);
		mDao.setAccountTypeParam(hiddenCY, hiddenDJ, hiddenQQ, hiddenWX, hiddenTY, hiddenEY);
	}

	public void accountShowParam(boolean hiddenCY, boolean hiddenDJ, boolean hiddenQQ, boolean hiddenWX,
			boolean hiddenTY, boolean hiddenEY) {
		if (mDao != null) {
			mDao.setAccountTypeParam(hiddenCY, hiddenDJ, hiddenQQ, hiddenWX, hiddenTY, hiddenEY);
		}
	}

	/**
	 * newest first, never null
	 */
	public List<CYMGAccBean> getAccList() {
		return mDao == null ? new ArrayList<CYMGAccBean>() : mDao.selectList(-1);
	}

	/**
	 * a known uid gets state 1 with the bean's token, time and account; a new uid is inserted
	 */
	public void login(CYMGAccBean bean) {
		if (mDao == null) {
			return;
		}
		if (mDao.contain(bean.getmUID())) {
			mDao.updateState(1, bean);
		} else {
			mDao.insert(bean);
		}
	}

	public void logout(CYMGAccBean bean) {
		setState(0, bean);
	}

	public void tokenFailure(CYMGAccBean bean) {
		setState(-1, bean);
	}

	public void delete(String uid) {
		if (mDao != null) {
			mDao.delete(uid);
		}
	}

	// a null token makes CYMGAccDao.updateState change the state only
	private void setState(int state, CYMGAccBean bean) {
		if (mDao != null) {
			mDao.updateState(state, new CYMGAccBean(bean.getmAcc(), null, state, bean.getmTimeStamp(), bean.getmUID()));
		}
	}
}
