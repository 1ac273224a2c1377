/*
 * Only the first stored account is checked. Its name is returned when its state is 1; otherwise
 * the result is an empty string.
 */
package com.ixraro.mgp.sdk.mbi.cts.util;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;

import java.util.List;

/**
 * 当前登录的账号：账号模块保存的最近一个账号，带 "TYPE:X" 前缀；已退出或没有账号时为 ""
 */
public class UserInfoSPUtil {

	public static String getUsername(Context context) {
		List<CYMGAccBean> list = CYStorageMaster.getInstance().getAccList();
		if (!list.isEmpty() && list.get(0).getmState() == 1) {
			return list.get(0).getmAcc();
		}
		return "";
	}
}
