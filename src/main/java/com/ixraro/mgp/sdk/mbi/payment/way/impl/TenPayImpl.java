/*
 * Starts a TenPay payment: when online it packs the goods item, order id, uid and debug mode into
 * a Bundle and pushes a PageFragment onto CYPaymentActivity's fragment stack. The fragment's
 * results go to the listener with code "p00005". When offline only a toast is shown and the
 * listener is not called.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.ui.TenPayFragment;
import com.ixraro.mgp.sdk.mbi.payment.utils.MyToast;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

public class TenPayImpl implements PayWayAble {

	@Override
	public void doPay(final Activity act, CyPayConfig payConfig, String uid,final String orderId, 
			GoodsItem goodsItem,final PayResultListener resultListener) {
		if(NetWorkUtils.isNetworkConnected(act)){
			Bundle tenpayB = new Bundle();
			// The whole GoodsItem travels as a Serializable, so putSerializable accepts it only
			// because GoodsItem implements Serializable.
			tenpayB.putSerializable("goods_item", goodsItem);
			tenpayB.putString("order_id", orderId);
			tenpayB.putString("uid", uid);
			tenpayB.putInt("debug_mode", payConfig.getDebugMode());
			
			PageFragment tenPayFragment = new PageFragment();
			// Set before add so onPayResult can tag the result with this order id.
			tenPayFragment.resultListener = resultListener;
			tenPayFragment.orderId = orderId;
			tenPayFragment.setArguments(tenpayB);
			CYPaymentActivity.getFragmentHandleAble().add(tenPayFragment);
		}else{
			MyToast.showToast(act, act.getString(ResourcesUtil.getString("mgp_payment_net_error_toast_txt")));
		}
	}

	/** Named, not anonymous: the support library refuses to add an anonymous Fragment class. */
	public static class PageFragment extends TenPayFragment {
		private PayResultListener resultListener;
		private String orderId;

		@Override
		public void onPayResult(boolean result) {
			resultListener.onPayResult(result, orderId, "p00005");
		}
	}
}
