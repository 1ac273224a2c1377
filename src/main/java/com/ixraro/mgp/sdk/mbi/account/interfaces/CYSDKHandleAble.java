/*
 * Declares the account SDK's public calls: init with the host activity, a config Bundle and an
 * OnSdkResultListener; login, logout, user switching, real-name checks, user centre and floating
 * window; and onResume, onPause, onStop, onDestroy named after Activity lifecycle callbacks.
 */
package com.ixraro.mgp.sdk.mbi.account.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * 账号SDK对外API
 */
public interface CYSDKHandleAble {

    void init(Activity activity, Bundle config, OnSdkResultListener onSdkResultListener);

    void login();

    void doAuthention(Activity activity, Bundle userInfo, OnSdkAuthentionListener onSdkAuthentionListener);

    Bundle getUserInfo();

    void setUserInfo(Bundle userInfo);

    void isAuthention(Context context, Bundle userInfo);

    void logout();

    void switchUser();

    void onTokenFailure();

    void userCenter();

    void showFloatWindow(boolean isLogin, String token);

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void setGameInfo(Bundle gameInfo);
}
