/*
 * Checks the caller's context and bundle, adds a "cn" value taken from the stored username, and
 * then starts CYMGCtsActivity with the bundle as intent extras. open returns without any result
 * when checkParams fails, so a rejected call shows up only as an error log. ResourcesUtil.init
 * runs after a successful check and before the activity is started.
 */
package com.ixraro.mgp.sdk.mbi.cts.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.cts.ui.CYMGCtsActivity;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.cts.util.UserInfoSPUtil;

/**
 *sdk API接口类，用于接收参数，检查参数
 */
public class CYMGCtsAPI {
	public static void open(Context context,Bundle bundle){
		if(!checkParams(context,bundle)){
			return;
		}
		ResourcesUtil.init(context);
		Intent intent = new Intent(context, CYMGCtsActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	/**
	 * Returns false on the first problem found and logs only that one.
	 */
	private static boolean checkParams(Context context,Bundle bundle){
		boolean isSuccess = true;
		if(context == null){
			CYLog.e("context should not is null");
			isSuccess = false;
		}else if(bundle == null){
			CYLog.e("bundle should not is null");
			isSuccess = false;
		}else{
			String cn = UserInfoSPUtil.getUsername(context);
			if(TextUtils.isEmpty(cn)){
				CYLog.e("cn should not is null");
				isSuccess = false;
			}else{
				// "cn" is the stored username minus its first six characters, so "abcdef123"
				// becomes "123". A username shorter than six characters makes substring throw
				// StringIndexOutOfBoundsException.
				bundle.putString("cn", cn.substring(6, cn.length()));
				// "cn" is already in the bundle before these key checks run, so it stays there
				// even when a later check fails.
				if(TextUtils.isEmpty(bundle.getString("uin"))){
					CYLog.e("uin should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("game_id"))){
					CYLog.e("game_id should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("player_id"))){
					CYLog.e("player_id should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("server_id"))){
					CYLog.e("server_id should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("server_name"))){
					CYLog.e("server_name should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("role_id"))){
					CYLog.e("role_id should not is null");
					isSuccess = false;
				}else if(TextUtils.isEmpty(bundle.getString("role_name"))){
					CYLog.e("role_name should not is null");
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}
	
}
