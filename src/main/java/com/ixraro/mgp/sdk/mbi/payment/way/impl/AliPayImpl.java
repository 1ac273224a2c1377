/*
 * Pays through the Alipay SDK. It asks CyPayNetwork for order info, runs PayTask.payV2 on a new
 * thread, then reports to the listener. If the order request fails, the message is shown in a
 * toast and failure is reported at once, without starting the SDK.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

import java.util.Map;

/**
 * 支付宝（p00001）与银行卡（p00002）：向服务器取订单信息，再交给支付宝 SDK；resultStatus 9000 为支付成功，其余都按失败回调
 */
public class AliPayImpl implements PayWayAble {

	private final String mPayWay;

	public AliPayImpl(boolean bankCard) {
		// One class serves both methods. The code chosen here is sent to the server and passed
		// back to the listener.
		mPayWay = bankCard ? "p00002" : "p00001";
	}

	@Override
	public void doPay(final Activity act, CyPayConfig payConfig, String uid, final String orderId, GoodsItem goodsItem,
			final PayResultListener resultListener) {
		CyPayNetwork.getInstance().aliPay(goodsItem.getGoods_price(), goodsItem.getGoods_name(), orderId, mPayWay, new CyPayNetwork.OnRequestListener<String>() {

			@Override
			public void onSuccess(final String orderInfo) {
				// payV2 等到支付宝（客户端或其网页收银台）给出结果才返回，不能在主线程调用
				new Thread(new Runnable() {
					@Override
					public void run() {
						// true asks the SDK to show its own loading indicator.
						final Map<String, String> result = new PayTask(act).payV2(orderInfo, true);
						CYLog.d("AliPay result: " + result);
						// Posted back so that the listener runs on the UI thread.
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A resultStatus that is missing or not 9000 counts as failure.
								// Calling equals on the literal avoids a null check.
								resultListener.onPayResult("9000".equals(result.get("resultStatus")), orderId, mPayWay);
							}
						});
					}
				}).start();
			}

			@Override
			public void onFailed(String msg) {
				Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
				resultListener.onPayResult(false, orderId, mPayWay);
			}

			@Override
			public void onFinish() {

			}
		});
	}
}
