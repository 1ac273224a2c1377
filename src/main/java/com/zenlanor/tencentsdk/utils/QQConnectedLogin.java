/*
 * Bridges a page in a WebView to the QQ login SDK. init creates the Tencent instance and registers
 * a JavaScript interface under the name the caller passes. The page calls QQLogin, which starts
 * login on the UI thread with a new listener. Each listener outcome becomes a code plus a JSON
 * payload for QQLoginResult, which on success stores the openid and token in the SDK and then
 * calls the page's qqCallback function. The host activity must forward onActivityResult here so
 * the SDK can hand the login result to the listener.
 */
package com.zenlanor.tencentsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.connect.common.Constants;
import com.tencent.smtt.sdk.WebView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQConnectedLogin {
    private Tencent mTencent;
    private BaseUiListener baseUiListener;
    private Activity mActivity;
    private WebView mWebView;
    private String APP_ID;
    private static final String TAG = "CYOU_H5_GAME";
    private static final int QQ_LOGIN_SUCCEED = 0;
    private static final int QQ_LOGIN_FAILED = 1;
    private static final int QQ_LOGIN_CANCEL = 2;
    /**
     * Single eager instance shared by all callers, so calling init again overwrites the activity,
     * app id and WebView used by earlier setups.
     */
    private static final QQConnectedLogin qqLoginUtils = new QQConnectedLogin();

    public static QQConnectedLogin getInstance() {
        return qqLoginUtils;
    }

    /**
     * Must run before the page calls the interface or the host forwards activity results, because
     * every later path reads mTencent, mActivity and mWebView. qqInterface is the global name the
     * page uses, as in qqInterface.QQLogin().
     */
    public void init(Activity mActivity, String APP_ID, WebView mWebView, String qqInterface) {
        this.mActivity = mActivity;
        this.APP_ID = APP_ID;
        this.mWebView = mWebView;
        mTencent = Tencent.createInstance(this.APP_ID, mActivity.getApplicationContext());
        mWebView.addJavascriptInterface(new QQLoginInterface(), qqInterface);
    }

    private class QQLoginInterface {
        @JavascriptInterface
        public void QQLogin() {
            PlatformLog.e(TAG, "JS调起客户端QQ登录");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A new listener per login replaces the previous one, and onActivityResult
                    // delivers only to the latest.
                    baseUiListener = new BaseUiListener();
                    mTencent.login(mActivity, "all", baseUiListener);
                }
            });
        }

        @JavascriptInterface
        public void QQLogout() {
            PlatformLog.e(TAG, "JS调起客户端QQ注销");
            mTencent.logout(mActivity);
        }
    }

    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object obj) {
            try {
                PlatformLog.e(TAG, "QQ授权登录完成");
                // The SDK result is reparsed from its string form. If parsing fails it is only
                // logged, so the page never gets a callback for that login.
                QQLoginResult(QQ_LOGIN_SUCCEED, new JSONObject(obj.toString()));
            } catch (JSONException e) {
                PlatformLog.e(TAG, "QQ授权登录完成->json解析异常:" + e.toString());
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            try {
                JSONObject mQqErrorInfo = new JSONObject();
                mQqErrorInfo.put("errorCode", uiError.errorCode);
                // Null or empty SDK strings become "" so the payload always has all three keys.
                mQqErrorInfo.put("msg", TextUtils.isEmpty(uiError.errorMessage) ? "" : uiError.errorMessage);
                mQqErrorInfo.put("errorDetail", TextUtils.isEmpty(uiError.errorDetail) ? "" : uiError.errorDetail);
                PlatformLog.e(TAG, "QQ授权登录失败:" + mQqErrorInfo.toString());
                QQLoginResult(QQ_LOGIN_FAILED, mQqErrorInfo);
            } catch (JSONException e) {
                PlatformLog.e(TAG, "QQ授权登录失败->json异常:" + e.toString());
                e.printStackTrace();
            }

        }

        @Override
        public void onCancel() {
            try {
                PlatformLog.e(TAG, "QQ授权登录取消");
                JSONObject cancelResult = new JSONObject();
                cancelResult.put("msg", "腾讯QQ登录取消");
                QQLoginResult(QQ_LOGIN_CANCEL, cancelResult);
            } catch (JSONException e) {
                PlatformLog.e(TAG, "QQ授权登录取消->json异常:" + e.toString());
                e.printStackTrace();
            }

        }
    }

    /**
     * Wraps any outcome as {"code":resultCode,"appid":APP_ID,"data":json}. For example, a cancel
     * yields code 2 with data {"msg":...}.
     */
    private void QQLoginResult(final int resultCode, final JSONObject json) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject qqLoginResult = new JSONObject();
                    qqLoginResult.put("code", resultCode);
                    qqLoginResult.put("appid", APP_ID);
                    qqLoginResult.put("data", json);
                    PlatformLog.e(TAG, "QQ授权登录返回给Js信息:code=" + resultCode);
                    // Only a successful result updates the SDK session. The token is set only when
                    // both access_token and expires_in are present, because setAccessToken takes
                    // them together.
                    if (resultCode == QQ_LOGIN_SUCCEED && json != null) {
                        if (json.has("openid")) {
                            mTencent.setOpenId(json.getString("openid"));
                        }
                        if (json.has("access_token") && json.has("expires_in")) {
                            mTencent.setAccessToken(json.getString("access_token"), json.getString("expires_in"));
                        }
                    }
                    // The JSON text is inlined as an object literal argument, so the page must
                    // define a global qqCallback that accepts one object.
                    mWebView.loadUrl("javascript:qqCallback(" + qqLoginResult.toString() + ")");
                } catch (JSONException e) {
                    PlatformLog.e(TAG, "QQ授权登录结果返回给JS时发生异常:" + e.toString());
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Only login and app-bar request codes are passed on, and only after QQLogin has created a
     * listener. Any other code, or a result before any login, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constants.REQUEST_LOGIN || requestCode == Constants.REQUEST_APPBAR) {
            if (baseUiListener != null) {
                Tencent.onActivityResultData(requestCode, resultCode, data, baseUiListener);
            }

        }
    }


}
