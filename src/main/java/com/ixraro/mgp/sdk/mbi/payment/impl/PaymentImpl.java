/*
 * Sets up the payment layer from a host-supplied Bundle, then shows a confirmation dialog for each
 * purchase before handing the order to the payment screen. init must run before pay, because pay
 * uses the context and config stored here. The config object is built only on the first init call
 * and is passed to the security and network singletons. On confirmation, pay hands the config and
 * the order data to CYPaymentActivity through its static setPayInfo and then starts that activity.
 */
package com.ixraro.mgp.sdk.mbi.payment.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.customView.PayCustomDialog;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.OnPayListener;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.PaymentAble;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SharedPreferencesUtils;
import com.ixraro.mgp.sdk.security.CYSecurity;

public class PaymentImpl implements PaymentAble {

    private Context context;
    /**
     * Holds the latest confirmation dialog, so a second pay call while it is still showing does
     * nothing and that caller gets no callback.
     */
    private PayCustomDialog customDialog;
    private CyPayConfig cyPayConfig;

    @Override
    public void init(final Context context, Bundle bundle) {
        this.context = context;

        ResourcesUtil.init(context);

        // The bundle must not be null, since its values are read without checks. Later init calls
        // keep the first config even if the bundle differs, but they still re-init the security
        // and network singletons below with the new bundle values and the first config's device
        // id.
        if (cyPayConfig == null) {
            cyPayConfig = new CyPayConfig(context, bundle.getString("appkey"),
                    bundle.getString("appsecret"),
                    bundle.getString("cmbiId"), bundle.getString("channelid"),
                    bundle.getBoolean("landscape"), bundle.getInt("debugmode"),
                    bundle.getBoolean("showlog"), bundle.getString("weixin_app_id"), bundle.getString("weixin_partner_id"));
            saveInitParam(context, bundle);
        }

        CYSecurity.getInstance().init(
                context,
                bundle.getString("appkey"),
                bundle.getString("appsecret"),
                bundle.getString("cmbiId"),
                bundle.getString("channelid"),
                bundle.getBoolean("showlog"),
                cyPayConfig.getDeviceId());

        CyPayNetwork.getInstance().init(context, cyPayConfig);

        CYLog.setDebugLog(bundle.getBoolean("showlog"));
    }

    @Override
    public void pay(final String token, final String accountId, final String userId, final String orderId, final GoodsItem goodsItem, final OnPayListener onPayListener) {
        if (customDialog == null || !customDialog.isShowing()) {
            customDialog = new PayCustomDialog(context);
            customDialog.setTitle("提示");
            customDialog.setMessage("是否确认以 ￥<strong><font color='#FF0000'>" + goodsItem.getGoods_price() + "</font></strong> "
                    + "的价格购买一个应用内商品 “<strong><font color='#FF0000'>" + goodsItem.getGoods_name() + "</font></strong>” ?");
            // Order matters: the static pay info must be set before the activity starts, because
            // the activity reads it in onCreate.
            customDialog.setYesOnclickListener("继续购买", new PayCustomDialog.onYesOnclickListener() {
                @Override
                public void onYesClick() {
                    customDialog.dismiss();
                    CYPaymentActivity.setPayInfo(token, accountId, userId, orderId, goodsItem, cyPayConfig, onPayListener);
                    Intent payIntent = new Intent(context, CYPaymentActivity.class);
                    context.startActivity(payIntent);
                }
            });
            // dismiss() does not fire the cancel listener, so tapping this button reports
            // payCancel once; back presses and outside touches go through cancel and reach
            // onCancel below instead.
            customDialog.setNoOnclickListener("取消", new PayCustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    customDialog.dismiss();
                    onPayListener.payCancel();
                }
            });

            customDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onPayListener.payCancel();
                }
            });

            customDialog.show();
        }
    }


    /**
     * Stores only the two weixin ids from the bundle. Any exception while storing is caught and
     * ignored, so init never fails at this step.
     */
    private void saveInitParam(Context context, Bundle bundle) {
        try {
            SharedPreferencesUtils.putAndApply(context, "weixin_app_id", bundle.getString("weixin_app_id"));
            SharedPreferencesUtils.putAndApply(context, "weixin_partner_id", bundle.getString("weixin_partner_id"));
        } catch (Exception e) {

        }
    }
}
