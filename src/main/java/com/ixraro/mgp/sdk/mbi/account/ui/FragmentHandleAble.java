/*
 * Lets account screens reach their hosting activity: show or dismiss a loading dialog with a
 * cancel callback, switch to another dialog by tag with arguments, close the activity, and pass
 * login, user-switch, registration and pay-history events up.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.os.Bundle;

/**
 * 账号界面宿主（AccountActivity、AuthentionActivity）提供给各界面的操作
 */
public interface FragmentHandleAble {

    void showLoading(String title, LoadingDialogFragment.OnCancelListener onCancelListener);

    void dismissLoading();

    void switchDialog(String dialogTag, Bundle bundle);

    void finishActivity();

    void handleLoginResult(boolean isSuccess, String msg, String uid, String token, String account, String loginType);

    void handleSwitchUser(boolean isSuccess, String msg, String uid, String token, String account, String loginType);

    void onRegisterPress();

    void onRegisterSuccess(String uid, String token, String account);

    void onCallPayHistory();
}
