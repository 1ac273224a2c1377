/*
 * Starts WeChat sign-in and passes the result to the UI handler. isWeChatAppInstalled creates and
 * registers the API object, and gotoWXLogin then sends an auth request through it. The result
 * comes back later through loginSuccess or loginFail, which route it by the tag stored when login
 * started.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.interfaces.WXLoginCallbackListener;
import com.ixraro.mgp.sdk.mbi.account.ui.FragmentHandleAble;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

/**
 * 微信授权登录
 *
 */
public class WeiXinLogin implements WXLoginCallbackListener {
	private String wx_app_id;
	/**
	 * Assigned only in isWeChatAppInstalled, so that call must come before gotoWXLogin.
	 */
	private IWXAPI WXapi;
	private Context mContext;
	FragmentHandleAble fragmentHandleAble;
	private String dialogType;

	private static WeiXinLogin wxLogin = new WeiXinLogin();

	public static WeiXinLogin getInstance(){
		return wxLogin;
	}

	private WeiXinLogin() {

	}

	public void gotoWXLogin(Context context,String tag,FragmentHandleAble fragmentHandleAble) {
		this.mContext = context;
		this.dialogType=tag;
		this.fragmentHandleAble=fragmentHandleAble;
		if (mContext != null && NetWorkUtils.isNetworkConnected(mContext)) {
			final SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "chengyou_sdk_wechat_login";
			// This only sends the request, and the outcome arrives later through the listener
			// methods below.
			WXapi.sendReq(req);
		} else if (mContext != null) {
			Toast.makeText(mContext,
					ResourcesUtil.getString("mgp_sdk_2_0_error_common_net"),
					Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isWeChatAppInstalled(Context context) {
		// Keeps the first context it was given, and later calls do not replace it.
		if (mContext == null){
			mContext = context;
		}
		wx_app_id = MetaDataValueUtils.getWeixinAppId(mContext);
		WXapi = WXAPIFactory.createWXAPI(mContext, wx_app_id, true);
		WXapi.registerApp(wx_app_id);
		boolean sIsWXAppInstalled = false;
		sIsWXAppInstalled = WXapi.isWXAppInstalled();
		// If the SDK reports no WeChat app, the installed package list is scanned as a second
		// check.
		if (!sIsWXAppInstalled) {// 接口判断未安装时，再查已安装的包名

			// 判断Android设备是否安装微信
			PackageManager packageManager = context.getPackageManager();
			// 获取所有已安装程序的包信息
			List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
			if (pinfo != null) {
				for (int i = 0; i < pinfo.size(); i++) {
					String pn = pinfo.get(i).packageName; // 本机安装的程序的包名
					// 包名等于微信的包名
					if (pn.equalsIgnoreCase("com.tencent.mm")) {
						return true;
					}
				}
			}
			return false;
		} else {
			return sIsWXAppInstalled;
		}
	}

	@Override
	public void loginSuccess(String userId, String token, String t) {
		// Success is passed with a type string made by prefixing "TYPE:W", so a value of "abc"
		// becomes "TYPE:Wabc".
		if ("login".equals(dialogType)) {
			fragmentHandleAble.handleLoginResult(true,
					mContext.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success")), userId, token,
					"TYPE:W"+t,"wx");
		} else if ("switch".equals(dialogType)) {
			fragmentHandleAble.handleSwitchUser(true,
					mContext.getString(ResourcesUtil.getString("mgp_sdk_2_0_toast_login_success")), userId, token,
					"TYPE:W"+t,"wx");
		}
	}

	@Override
	public void loginFail(String msg) {
		// The failure message is passed on as received, and tags other than "login" or "switch"
		// get nothing.
		if ("login".equals(dialogType)) {
			fragmentHandleAble.handleLoginResult(false,
					msg, null, null,
					null,"wx");
		} else if ("switch".equals(dialogType)) {
			fragmentHandleAble.handleSwitchUser(false,
					msg, null, null,
					null,"wx");
		}
	}
}
