/*
 * Reports whether the payment succeeded, together with the order id and the pay way code.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.inf;

/**
 * 支付方式的结果
 */
public interface PayResultListener {

	void onPayResult(boolean result, String orderId, String payWay);
}
