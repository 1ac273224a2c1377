/*
 * Three outcomes of a payment: success with the payment way used, failure, or cancel.
 */
package com.ixraro.mgp.sdk.mbi.payment.interfaces;

/**
 * 支付结果回调
 */
public interface OnPayListener {

    void onPaySuccess(boolean isSuccess, String payWay);

    void onPayFailed();

    void payCancel();
}
