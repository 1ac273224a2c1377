/*
 * Hands a QQ payment to TencentQQPayUtils: when online and given a config, it gathers the uid,
 * order id, goods item and the config's app key, app secret, channel id and media channel id into
 * a Bundle and passes that on with the listener. A null config shows a toast when an activity
 * exists and reports failure with code "p00009". Offline, a toast is shown only if the activity is
 * non-null, and the listener is not called.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.utils.TencentQQPayUtils;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

public class TencentQQPayImpl implements PayWayAble {

	@Override
	public void doPay(Activity activity, CyPayConfig payConfig, String uid,
			final String orderId, GoodsItem goodsItem,
			PayResultListener resultListener) {
		if(NetWorkUtils.isNetworkConnected(activity)){			
			if(payConfig!=null){
				Bundle bundle = new Bundle();
				bundle.putString("uid", uid);
				bundle.putString("order_id", orderId);

				bundle.putSerializable("goods_item", goodsItem);
				
				bundle.putString("appkey", payConfig.getAppKey());	
				bundle.putString("appsecret", payConfig.getAppSecret());
				bundle.putString("channel_id", payConfig.getChannelId());
				bundle.putString("media_channel_id", payConfig.getCmbiId());
			
				TencentQQPayUtils.getInstance().TencentQQPay(activity, bundle, resultListener);
			}else{
				if(activity != null){
					// The activity null check guards only the toast; the failure report below runs
					// either way.
					Toast.makeText(activity, ResourcesUtil.getString("mgp_peyment_tencent_qq_pay_fail"), Toast.LENGTH_SHORT).show();
				}
				resultListener.onPayResult(false, orderId, "p00009");
				PlatformLog.dd("调取QQ支付失败,CyPayConfig对象为空");
			}


		}else{
			if(activity != null){
				MyToast.showToast(activity, activity.getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt")));
			}
		}
			
	}
}
