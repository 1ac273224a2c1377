/*
 * Starts a UnionPay payment: when online, it asks the payment server for a transaction number (tn)
 * for the goods price and order, then launches UnionPay's PayActivity with it. Each failure path
 * reports to the listener with code "p00003"; offline, only a toast is shown.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UPPayImpl implements PayWayAble {

	@Override
	public void doPay(Activity act, CyPayConfig payConfig, String uid,
			String orderId, GoodsItem goodsItem,
			PayResultListener resultListener) {
		// Offline, the listener is never called; only the toast tells the user.
		if (NetWorkUtils.isNetworkConnected(act)) {
			UPPay(act,goodsItem,orderId,resultListener);
		} else {
			MyToast.showToast(act, act.getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt")));
		}
	}
	
	public void UPPay(final Activity act, GoodsItem mGoodsItem,final String orderId,final PayResultListener resultListener){
		CYLog.d("doUPPay");
		// The listener hears only failures here: a failed request or a reply without a tn. UnionPay's own answer
		// comes back through CYPaymentActivity.onActivityResult.
		CyPayNetwork.getInstance().upPay(mGoodsItem.getGoods_price(), orderId, new CyPayNetwork.OnRequestListener<String>() {

			@Override
			public void onSuccess(String info) {
				if(!TextUtils.isEmpty(info)){
					try {
						JSONObject jsonObject = new JSONObject(info);	
						int status = jsonObject.getInt("status");
						// The reply must be JSON whose "status" is 1 before "tn" is read. An empty
						// reply, any other status or bad JSON reports a failure.
						switch (status) {
						case 1:
							// getString throws JSONException when tn is missing, and the catch
							// turns that into the same failure report.
							String tn = jsonObject.getString("tn");
							// Mode "00" is passed straight to startPayByJAR together with the tn
							// and the calling activity.
							String mode = "00";
							
							UPPayAssistEx.startPayByJAR(
									act,
									PayActivity.class, null, null,
									tn, mode);
							// Returning here skips the failure report below; every other path
							// through onSuccess falls through to it.
							return;
						default:
							CYLog.d("UPPay获取TN流水号失败，status："+status);
						}
					} catch (JSONException e) {
						CYLog.e(e);
					}
				}
				resultListener.onPayResult(false, orderId, "p00003");
			}

			@Override
			public void onFailed(String msg) {
				// A failed request also shows the server's message as a short toast on the calling
				// activity before reporting.
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
				resultListener.onPayResult(false, orderId, "p00003");
			}

			@Override
			public void onFinish() {
				
			}
		});
	}

	
	

}
