/*
 * Implemented once per payment method. doPay takes the order and goods data and reports its
 * outcome through the given PayResultListener.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.inf;

import android.app.Activity;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;

/**
 * 一种支付方式
 */
public interface PayWayAble {

	void doPay(Activity activity, CyPayConfig payConfig, String uid, String orderId, GoodsItem goodsItem, PayResultListener resultListener);
}
