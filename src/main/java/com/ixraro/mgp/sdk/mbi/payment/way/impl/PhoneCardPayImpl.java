/*
 * Starts a phone-card payment by pushing a CardFragment onto CYPaymentActivity's fragment stack,
 * with the uid, order id and goods price as its arguments. No network check is made here; the
 * fragment's onPayResult forwards each result to the listener.
 */
package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.ui.PhoneCardFragment;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

public class PhoneCardPayImpl implements PayWayAble {
	
	
	@Override
	public void doPay(Activity act, CyPayConfig payConfig, String uid,
			final String orderId, GoodsItem goodsItem,
			final PayResultListener resultListener) {
		
		CardFragment phoneCardFragment = new CardFragment();
		// These fields are assigned directly before the fragment is added, and onPayResult reads
		// them, so both must be set first.
		phoneCardFragment.resultListener = resultListener;
		phoneCardFragment.orderId = orderId;
		
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("order_id", orderId);
		// Unlike the game-card way, the goods price is also handed to the fragment.
		bundle.putString("goods_price", goodsItem.getGoods_price());
		phoneCardFragment.setArguments(bundle);
		
		CYPaymentActivity.getFragmentHandleAble().add(phoneCardFragment);
	}

	/** Named, not anonymous: the support library refuses to add an anonymous Fragment class. */
	public static class CardFragment extends PhoneCardFragment {
		private PayResultListener resultListener;
		private String orderId;

		@Override
		public void onPayResult(boolean result) {
			// Results are tagged with the order id and code "p00007".
			resultListener.onPayResult(result, orderId, "p00007");
		}
	}

}
