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
		GameCardFragment GameCardFragment = new GameCardFragment(){
			@Override
			public void onPayResult(boolean result) {
				// Every result from this fragment reaches the caller with the captured order id
				// and the fixed code "p00008".
				resultListener.onPayResult(result, orderId, "p00008");
			}
			
		};
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("order_id", orderId);
		GameCardFragment.setArguments(bundle);	
		CYPaymentActivity.getFragmentHandleAble().add(GameCardFragment);
	}

}
