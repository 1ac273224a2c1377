package com.ixraro.mgp.sdk.mbi.payment.way.impl;

import android.app.Activity;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.ui.CYPaymentActivity;
import com.ixraro.mgp.sdk.mbi.payment.ui.GameCardFragment;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayWayAble;

/**
 * Card top-up pay way. It skips the network check and only opens a fragment inside the payment
 * activity.
 */
public class GameCardImpl implements PayWayAble {
	
	@Override
	public void doPay(Activity context,final CyPayConfig payConfig, String uid,final String orderId, GoodsItem goodsItem,final PayResultListener resultListener) {
		//充值卡
		CardFragment GameCardFragment = new CardFragment();
		GameCardFragment.resultListener = resultListener;
		GameCardFragment.orderId = orderId;
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("order_id", orderId);
		GameCardFragment.setArguments(bundle);	
		CYPaymentActivity.getFragmentHandleAble().add(GameCardFragment);
	}

	/** Named, not anonymous: the support library refuses to add an anonymous Fragment class. */
	public static class CardFragment extends GameCardFragment {
		private PayResultListener resultListener;
		private String orderId;

		@Override
		public void onPayResult(boolean result) {
			// Every result from this fragment reaches the caller with the order id and the fixed code "p00008".
			resultListener.onPayResult(result, orderId, "p00008");
		}
	}

}
