/*
 * Result callbacks a currency plugin receives: success, failure and cancel for init, login, user
 * switch and payment, plus payment verification with order id and price, and two exit notices.
 * Login and switch results carry user info in a Bundle.
 */
package com.ixraro.mgp.sdk.platform.plugin.interfaces;

import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.Goods;

/**
 * 货币化插件接收的结果回调
 */
public interface CurrentcyPlugin {

    void initSuccess();

    void initFailed();

    void loginSuccess(Bundle userInfo);

    void loginFailed();

    void loginCancel();

    void switchUserSuccess(Bundle userInfo);

    void switchUserFailed();

    void paySuccess(String cpOrderId, Goods goods);

    void payFailed(String cpOrderId, Goods goods);

    void payCancel(String cpOrderId, Goods goods);

    void payVerifySuccess(String orderId, double price);

    void payVerifyFailed(String orderId, double price);

    void exitGame();

    void exitShowGameDialog();
}
