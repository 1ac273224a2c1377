/*
 * Verifies a payment order over the network and reports the outcome to a ChannelHandle, retrying
 * failed requests with a growing delay. As the request listener, it passes a returned status
 * straight to payVerifySuccess or payVerifyFailed. A request failure instead reschedules
 * requestVerifyOrder on this Handler until the retry limit is passed.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.os.Handler;
import android.os.Message;

import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;

public class VerifyOrderImpl extends Handler implements OnRequestListener<Boolean> {

    private ChannelHandle channelHandle;
    private final String uid;
    private final String orderId;
    private final String goodsRegisterId;
    private final double goodsPrice;

    private static final int RETRY_COUNT = 2;    // 重试次数
    private static final int RETRY_INTERVAL = 2000;
    /**
     * Attempt counter starting at 1. Failures at count 1 and 2 retry after 2000 ms and 4000 ms,
     * and the third failure (count 3) reports failure, so at most two retries follow the first
     * request.
     */
    private int count = 1;


    public VerifyOrderImpl(ChannelHandle channelHandle, String uid, String orderId, String goodsRegisterId, double goodsPrice) {
        this.channelHandle = channelHandle;
        this.uid = uid;
        this.orderId = orderId;
        this.goodsRegisterId = goodsRegisterId;
        this.goodsPrice = goodsPrice;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onSuccess(Boolean veriyStatus) {
        // A false status is reported as failed at once, without retries.
        if (veriyStatus) {
            channelHandle.payVerifySuccess(orderId, goodsPrice);
        } else {
            channelHandle.payVerifyFailed(orderId, goodsPrice);
        }
    }

    @Override
    public void onFailed(String err) {
        if (count > RETRY_COUNT) {
            channelHandle.payVerifyFailed(orderId, goodsPrice);
        } else {
            // Posts to the Looper of the thread that built this Handler and passes this object
            // again as listener, so the retried result comes back here.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    NetCenter.getInstance()
                            .requestVerifyOrder(uid, orderId, goodsRegisterId,
                                    goodsPrice, VerifyOrderImpl.this);
                }
            }, count * RETRY_INTERVAL);
            count++;
        }
    }

    @Override
    public void onFinish() {

    }
}
