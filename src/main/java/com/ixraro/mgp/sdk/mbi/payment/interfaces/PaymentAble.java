/*
 * Contract behind CYPaymentSDK: init with a Context and a Bundle, and pay for one GoodsItem with
 * results reported to an OnPayListener.
 */
package com.ixraro.mgp.sdk.mbi.payment.interfaces;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;

public interface PaymentAble {

    void init(Context context, Bundle bundle);

    void pay(String token, String accountId, String userId, String orderId, GoodsItem goodsItem, OnPayListener onPayListener);
}
