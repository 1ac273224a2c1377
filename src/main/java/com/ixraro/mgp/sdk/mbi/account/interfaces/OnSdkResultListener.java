/*
 * Callbacks the host implements to learn SDK outcomes: init, login and user-switch results with
 * uid, token, account and login type, logout, auth result, registration events, and requests to
 * open pay history or the service centre for an Activity.
 */
package com.ixraro.mgp.sdk.mbi.account.interfaces;

import android.app.Activity;

/**
 * 账号SDK结果回调
 */
public interface OnSdkResultListener {

    void onInitResult(boolean isSuccess, String message);

    void onLoginResult(boolean isSuccess, String message, String uid, String token, String account, String loginType);

    void onLogout();

    void authentionReuslt(boolean isSuccess);

    void onSwitchUser(boolean isSuccess, String message, String uid, String token, String account, String loginType);

    void onRegisterPress();

    void onRegisterSuccess(String uid, String token, String account);

    void onCallPayHistory(Activity activity);

    void onCallBackServiceCenter(Activity activity);
}
