/*
 * Starts QQ sign-in through the Tencent SDK and forwards its result. gotoTQLogin stores the
 * context, the tag and the result handler, builds a Tencent instance and starts login. The SDK's
 * callback reaches BaseUiListener: a non-empty response goes to initOpenidAndToken, which stores
 * the token and openid on that instance and asks CyNetwork to check them with the server. Errors
 * report a failure to the handler, chosen by the tag. A cancel only shows a toast.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * qq授权登录
 * 
 */
public class TencentQQLogin {
	/**
	 * Replaced on each gotoTQLogin call that finds a network, and stays null until the first such
	 * call; getLoginListener hands out this object.
	 */
	private IUiListener loginListener;
	private static TencentQQLogin qqLogin = new TencentQQLogin();
	/**
	 * Static but written through the instance, so the last call's context and tag are what every
	 * later callback reads.
	 */
	private static Context mContext;
	private static String dialogType;
    FragmentHandleAble fragmentHandleAble;
	private static Tencent mTencent;
	
	public static TencentQQLogin getInstance() {
		return qqLogin;
	}

	public void gotoTQLogin(Context context,String tag,FragmentHandleAble fragmentHandleAble) {
		this.mContext = context;
		this.dialogType = tag;
		this.fragmentHandleAble=fragmentHandleAble;
		String mAppid;
		if (mContext != null && NetWorkUtils.isNetworkConnected(mContext)) {
			mAppid = MetaDataValueUtils.getTQAppId(context);
			// Builds a fresh instance on each attempt, using the app id read from metadata, and
			// the token step later writes into it.
			mTencent = Tencent.createInstance(mAppid, context);
			loginListener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					PlatformLog.dd("QQ登录成功的回调:"+SystemClock.elapsedRealtime());
					if (mContext != null) {
						initOpenidAndToken(values);
					}
				}
			};

			// The context must be an Activity, since it is cast here.
			mTencent.login((Activity)mContext,"all",loginListener);

		} else if (mContext != null) {
			Toast.makeText(mContext,
					ResourcesUtil.getString("mgp_sdk_2_0_error_common_net"), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public IUiListener getLoginListener() {
		return loginListener;
	}
	/**
	 * 授权成功后取得token和openid,去服务端验证
	 */
	private void initOpenidAndToken(JSONObject values) {
		// An empty response returns without telling the handler.
		if ("".equals(values)|| TextUtils.isEmpty(values.toString())) {       
			return;
		}
		try {

			// getString throws if a key is missing, so the catch below reports that as a failed
			// login.
			String token = values.getString("access_token");
			String expires = values.getString("expires_in");
			String openId = values.getString("openid");
			
			// A present but empty value returns silently, with no failure sent to the handler.
			if (TextUtils.isEmpty(token) ||TextUtils.isEmpty(expires) ||TextUtils.isEmpty(openId)) {
				return;
			}
			
			mTencent.setAccessToken(token, expires);
			mTencent.setOpenId(openId);

			CyNetwork.getInstance().requestQQLoginUserMessage(mContext, token, openId, dialogType, fragmentHandleAble);
		} catch (Exception e) {
			reportLoginFailure();
			PlatformLog.dd("登录Exception="+e);
		}
	}

	/**
	 * Reports a failed QQ sign-in on the result path the tag picked.
	 */
	private void reportLoginFailure() {
		// Only the tags "login" and "switch" lead to a callback, and any other tag gets no result.
		if ("login".equals(dialogType)) {
			fragmentHandleAble.handleLoginResult(false,
					mContext.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")), null, null,
					null,"q");
		} else if ("switch".equals(dialogType)) {
			fragmentHandleAble.handleSwitchUser(false,
					mContext.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_fail")), null, null,
					null,"q");
		}
	}

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// Null or empty responses are dropped here, so doComplete only receives a JSON object
			// with at least one entry.
			if (null == response) {
	                return;
	            }
			 JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
               return;
            }
			doComplete((JSONObject) response);
		}

		/**
		 * Does nothing by default, and the anonymous subclass in gotoTQLogin overrides it.
		 */
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			if (mContext != null) {
				// An SDK error is reported the same way as an unreadable response.
				reportLoginFailure();
			}
		}

		@Override
		public void onCancel() {
			if (mContext != null) {
				// A cancel only shows a toast and sends no result to the handler.
				Toast.makeText(mContext,
						ResourcesUtil.getString("mgp_sdk_3_0_login_cancel"),
						Toast.LENGTH_SHORT).show();;
				
			}
		}
	}
}
