/*
 * Three outcomes of an auth check: success, failure with message, cancel.
 */
package com.ixraro.mgp.sdk.mbi.account.interfaces;

/**
 * 实名认证/绑定手机结果回调
 */
public interface OnSdkAuthentionListener {

    void authSuccess();

    void authFail(String msg);

    void authCancel();
}
