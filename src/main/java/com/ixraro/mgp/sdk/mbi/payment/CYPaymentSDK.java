/*
 * Eagerly created singleton that passes init and pay straight to one PaymentImpl. Every caller of
 * getInstance shares that same PaymentImpl.
 */
package com.ixraro.mgp.sdk.mbi.payment;

import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.impl.PaymentImpl;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.OnPayListener;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.PaymentAble;

/**
 * 支付模块入口
 */
public class CYPaymentSDK {

    private static final CYPaymentSDK INSTANCE = new CYPaymentSDK();
    /**
     * Created together with the singleton and never replaced.
     */
    private final PaymentAble mPayment = new PaymentImpl();

    private CYPaymentSDK() {
    }

    public static CYPaymentSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Bundle bundle) {
        mPayment.init(context, bundle);
    }

    /**
     * All arguments, including the listener, are forwarded unchanged.
     */
    public void pay(String token, String accountId, String userId, String orderId, GoodsItem goodsItem, OnPayListener onPayListener) {
        mPayment.pay(token, accountId, userId, orderId, goodsItem, onPayListener);
    }
}
