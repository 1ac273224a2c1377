/*
 * Holds one process-wide IWXAPI handle for the WeChat open SDK and sends payment requests through
 * it. init builds the handle from the application context and registers the app id. isAvailable
 * requires a handle and a client API level at or above a fixed minimum. doPay sends a PayReq built
 * from server-signed fields. init must come first: until then isAvailable returns false and doPay
 * does nothing.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.weixin;

import android.content.Context;

import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class CYMGWeixinPay {
    private IWXAPI mIWXAPI;
    private Context mContext;
    /**
     * Set only when doPay actually sends a request, so a call made while the client is unavailable
     * leaves any previous listener in place.
     */
    public WeixinPayListener mWeixinPayListener;

    //单例
    private static class SingletonHolder {
        /**
         * The holder class is loaded on the first getInstance call, so the instance is created
         * lazily and the JVM's class initialisation makes that creation thread-safe.
         */
        private static CYMGWeixinPay instance = new CYMGWeixinPay();
    }

    private CYMGWeixinPay() {
    }

    public static CYMGWeixinPay getInstance() {
        return CYMGWeixinPay.SingletonHolder.instance;
    }

    public void init(Context activity, String weiXinAppId) {
        // Keeping the application context rather than the activity stops this long-lived singleton
        // from holding a finished activity.
        mContext = activity.getApplicationContext();
        mIWXAPI = WXAPIFactory.createWXAPI(mContext, null);
        mIWXAPI.registerApp(weiXinAppId);
    }

    /**
     * 微信支付是否可用
     */
    public boolean isAvailable() {
        if (mIWXAPI == null) {
            CYLog.d("mIWXAPI is null");
            return false;
        }
        if (checkWXAPI(mIWXAPI)) {
            CYLog.d("客户端支持微信支付");
            return true;
        } else {
            CYLog.d("客户端不支持微信支付");
            return false;
        }
    }

    /**
     * 判断是否支持微信支付
     */
    private boolean checkWXAPI(IWXAPI api) {
        // Compares the installed client's supported API level against a fixed threshold; any lower
        // level, including when no client is installed, makes payment unavailable.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 调用微信支付
     */
    public void doPay(String app_id, String nonceStr,
                      String packageValue, String partner_id, String prepayId,
                      String timeStamp, String sign, WeixinPayListener listener) {
        // When unavailable, the method returns silently: no request is sent and no listener is
        // called or stored.
        if (isAvailable()) {
            this.mWeixinPayListener = listener;
            PayReq request = new PayReq();
            request.appId = app_id;
            request.nonceStr = nonceStr;
            request.packageValue = packageValue;
            request.partnerId = partner_id;
            request.prepayId = prepayId;
            request.timeStamp = timeStamp;
            request.sign = sign;
            // The boolean result of sendReq is not checked.
            mIWXAPI.sendReq(request);
        }
    }

    /**
     * 微信支付结果返回
     */
    public interface WeixinPayListener {
        void onSuccess();

        void onError();
    }
}
