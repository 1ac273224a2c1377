/*
 * Starts a WeChat payment for one goods item and reports the outcome to a PayResultListener. It
 * first checks for a network connection, then initialises the shared CYMGWeixinPay singleton with
 * the app id from the config and asks it whether the installed client supports payment. If it
 * does, the payment UI is marked busy and a two-step server exchange runs: an order request built
 * from the item and order id, then a signing request fed with the first result, whose fields go to
 * CYMGWeixinPay.doPay. Server failures and the pay callbacks report to the listener with the order
 * id and the code "p00004". userId is not used.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.WeChatPay;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;
import com.ixraro.mgp.sdk.mbi.payment.way.weixin.CYMGWeixinPay;

/**
 * 微信支付
 */
public class WeChatPayImpl implements PayWayAble {

    @Override
    public void doPay(Activity activity, CyPayConfig payConfig, String userId, String orderId, GoodsItem goodsItem, PayResultListener resultListener) {
        // 判断网络
        if (!NetWorkUtils.isNetworkConnected(activity)) {
            // The tip text is looked up by resource name through ResourcesUtil and then resolved
            // with the activity.
            String tip = activity.getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt"));
            MyToast.showToast(activity, tip);
            // Returns without calling resultListener, so the caller gets no pay result when
            // offline, only the toast.
            return;
        }
        // 初始化微信支付
        CYMGWeixinPay.getInstance().init(activity, payConfig.getWxAppId());
        boolean weixinPayAvailable = CYMGWeixinPay.getInstance().isAvailable();
        if (weixinPayAvailable) {
            CYLog.d("doWeixinPay");
            // The busy flag is set before any server request, so it is already on while the order
            // request runs.
            CYPaymentActivity.getFragmentHandleAble().payIng(true);
            weixinPostOrder(activity, orderId, goodsItem, resultListener);
        } else {
            // As in the offline case, resultListener is not called here; only a toast is shown.
            MyToast.showToast(activity, ResourcesUtil.getString("mgp_sdk_2_0_pay_wechat_not_use"));
        }
    }

    /**
     * Chains three asynchronous steps through nested callbacks: the order request, then the
     * signing request, then the client call. Each step starts only from the previous step's
     * onSuccess, so a failure stops the chain at that point.
     */
    private void weixinPostOrder(final Activity activity, final String order_id, GoodsItem mData, final PayResultListener resultListener) {
        CyPayNetwork.getInstance().wechatPay(mData.getGoods_price(), mData.getGoods_name(), mData.getGoods_register_id(), order_id, new CyPayNetwork.OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                // The string from the order request is passed on unchanged as the input of the
                // signing request.
                CyPayNetwork.getInstance().wechatPaySign(result, new CyPayNetwork.OnRequestListener<WeChatPay>() {
                    @Override
                    public void onSuccess(WeChatPay result) {
                        // Maps the signed fields into the client call. If
                        // CYMGWeixinPay.isAvailable has become false by now, doPay sends nothing
                        // and neither of these callbacks is attached.
                        CYMGWeixinPay.getInstance().doPay(result.getApp_id(), result.getNonceStr(), result.getPackageValue(), result.getPartner_id(), result.getPrepayId(), result.getTimeStamp(), result.getSign(), new CYMGWeixinPay.WeixinPayListener() {
                            @Override
                            public void onSuccess() {
                                resultListener.onPayResult(true, order_id, "p00004");
                            }

                            @Override
                            public void onError() {
                                resultListener.onPayResult(false, order_id, "p00004");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message) {
                        // The failure is reported before the toast, so the listener runs even if
                        // showing the toast fails; the toast shows the server's message.
                        resultListener.onPayResult(false, order_id, "p00004");
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {

                    }
                });
            }

            @Override
            public void onFailed(String message) {
                // Same handling as a signing failure, but for the order request, so the signing
                // request is never made.
                resultListener.onPayResult(false, order_id, "p00004");
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
