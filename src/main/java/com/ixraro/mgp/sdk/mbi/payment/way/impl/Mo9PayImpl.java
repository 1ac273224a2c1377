/*
 * Starts a Mo9 payment: when online it asks the payment server for a page address for the goods,
 * then shows that page in a PageFragment pushed onto CYPaymentActivity's fragment stack. A failed
 * request and the page's own result both reach the listener with code "p00006"; offline, only a
 * toast appears.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.ui.Mo9PayFragment;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

public class Mo9PayImpl implements PayWayAble {
	
	
	@Override
	public void doPay(Activity act, CyPayConfig payConfig, String uid,
			String orderId, GoodsItem goodsItem,
			PayResultListener resultListener) {
		if (NetWorkUtils.isNetworkConnected(act)) {
			MO9Pay(payConfig, orderId, goodsItem, resultListener);
		} else {
			MyToast.showToast(act, act.getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt")));
		}
	}
	
	
	public void MO9Pay(final CyPayConfig payConfig,final String orderId,final GoodsItem  goodsItem,final PayResultListener resultListener){
		CYLog.d("doMO9Pay");
		String goodsName = goodsItem.getGoods_name();
		String item_name = null;
		try {
			// If this throws, the error is logged and item_name stays null, and null is then sent
			// as the item name.
			item_name = new String(goodsName.getBytes(), "UTF-8");
		} catch (Exception e) {
			CYLog.e(e);
		}
		CyPayNetwork.getInstance().mo9Pay(goodsItem.getGoods_price(), item_name, orderId, new CyPayNetwork.OnRequestListener<String>(){

			@Override
			public void onFinish() {
				
			}

			@Override
			public void onFailed(String msg) {
				// A failed request reports under the same code as the page result, so the caller
				// sees one code for this payment way.
				resultListener.onPayResult(false, orderId, "p00006");
			}

			@Override
			public void onSuccess(String info) {
				Bundle bundle = new Bundle();
				bundle.putInt("debugMode", payConfig.getDebugMode());
				// The server's reply string is used as the page address as it stands.
				bundle.putString("mo9_url", info);
				PageFragment mo9PayFragment = new PageFragment();
				// Set before add: payResult reads both fields to tag the result with this order.
				mo9PayFragment.resultListener = resultListener;
				mo9PayFragment.orderId = orderId;
				mo9PayFragment.setArguments(bundle);
				CYPaymentActivity.getFragmentHandleAble().add(mo9PayFragment);
				
			}
			
		});
	
	}

	/** Named, not anonymous: the support library refuses to add an anonymous Fragment class. */
	public static class PageFragment extends Mo9PayFragment {
		private PayResultListener resultListener;
		private String orderId;

		@Override
		public void payResult(boolean result) {
			resultListener.onPayResult(result, orderId, "p00006");
		}

		@Override
		public void goBack() {
			// Going back pops this fragment off the payment stack without reporting any result to
			// the listener.
			CYPaymentActivity.getFragmentHandleAble().popup();
		}
	}
}
