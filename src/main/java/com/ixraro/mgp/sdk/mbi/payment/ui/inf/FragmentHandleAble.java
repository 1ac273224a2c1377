/*
 * Lists the host operations a payment fragment calls: adding or switching fragments by tag,
 * popping back, a paying flag, finishing, and reporting payment success or failure.
 */
package com.ixraro.mgp.sdk.mbi.payment.ui.inf;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 支付界面（CYPaymentActivity）对各 Fragment 提供的操作
 */
public interface FragmentHandleAble {

    void add(Fragment fragment);

    void changeFragment(String tag, Bundle bundle);

    void popup();

    void payIng(boolean b);

    boolean isPayIng();

    void finishActivity();

    void onPaySuccess(boolean result, String payWay);

    void onPayFailed();
}
