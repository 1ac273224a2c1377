/*
 * Runs a QQ wallet payment in three steps. TencentQQPay reads the app id and creates the open API,
 * getQQsign asks the payment server for signed order data, and toPay builds a PayApi request and
 * hands it to the QQ client. One eagerly created shared instance keeps the listener, order id, app
 * id and serial number between steps, so each TencentQQPay call overwrites what the last one
 * stored, and toPay relies on that call having run first. Every result reported to the listener
 * carries the code p00009, and the boolean tells success from failure.
 */
package com.ixraro.mgp.sdk.mbi.payment.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.payment.network.CyPayNetwork;
import com.ixraro.mgp.sdk.mbi.payment.way.inf.PayResultListener;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description: qq钱包支付帮助类
 */
public class TencentQQPayUtils {
	private PayResultListener resultListener;

	private IOpenApi openApi;
	private String mAppid;
	private int paySerial = 1;
	private String order_id;
	public static TQPayListener payListener;
	
	public static TencentQQPayUtils getInstance(){
		return qqLogin;
		}
	private static TencentQQPayUtils qqLogin=new TencentQQPayUtils();

	/**@Description: 对外提供QQ支付的接口
	 */
	public void TencentQQPay(Context context,Bundle data,PayResultListener listener){
		resultListener=listener;
		// Reading order_id before the app id check lets the early failure report carry it. With a
		// null bundle, it keeps the value from the previous call.
		if(data!=null){
			order_id=data.getString("order_id");
		}
		mAppid= MetaDataValueUtils.getTQAppId(context);
		if(SystemUtils.testIsEmpty(mAppid)){
			PlatformLog.dd("QQ支付  Appid为空," );
			listener.onPayResult(false, order_id, "p00009");
			return;
		}
		openApi=OpenApiFactory.getInstance(context, mAppid);
		if(context!=null&&data!=null){
			getQQsign(context,data,listener);
		}
	}
	/**@Description: 获取QQ支付所需要的签名参数
	 */
	private void getQQsign(final Context context, Bundle data, final PayResultListener listener) {
		CyPayNetwork.getInstance().requestTQOrderMsg(context, data,mAppid, new CyPayNetwork.OnRequestListener<String>() {
			@Override
			public void onFinish() {

			}
			@Override
			public void onFailed(String message) {
				listener.onPayResult(false, order_id, "p00009");
			}

			@Override
			public void onSuccess(String result) {
				// An empty result is reported to the listener as a failure.
				if (!SystemUtils.testIsEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						String prepay_id = jsonObject.optString("prepay_id");
						String sign = jsonObject.optString("sig");
						String bargainorId = jsonObject.optString("bargainorId");
						String nonce = jsonObject.optString("nonce");
						String pubAcc = jsonObject.optString("pubAcc");
						String sigType = jsonObject.optString("sigType");
						// The server data is parsed before the client checks. If QQ is missing or
						// cannot pay, only a toast is shown.
						if(openApi==null||!openApi.isMobileQQInstalled()){
							if (context != null) {
								Toast.makeText(context, ResourcesUtil.getString("mgp_peyment_tencent_qq_uninstalled"), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						if(!openApi.isMobileQQSupportApi("pay")){
							if (context != null) {
								Toast.makeText(context, ResourcesUtil.getString("mgp_peyment_tencent_qq_nonsupport_payment"), Toast.LENGTH_SHORT).show();
							}
							return;
						}
						toPay(prepay_id,sign,bargainorId,nonce,pubAcc,sigType,new TQPayListener() {
							@Override
							public void onSuccess() {
								listener.onPayResult(true, order_id, "p00009");
							}
							@Override
							public void onError() {
								listener.onPayResult(false, order_id, "p00009");
							}
						});
					} catch (JSONException e) {
						PlatformLog.ee(e);
						listener.onPayResult(false, order_id, "p00009");
					}
				} else {
					listener.onPayResult(false, order_id, "p00009");
				}
			}
		});
	}
	/**
	 * 调起qq钱包支付
	 *
	 */
	public void toPay(String prepay_id,String sign,String bargainorId,String nonce,String pubAcc,String sigType,TQPayListener listener) {
		payListener=listener;
		if(TextUtils.isEmpty(prepay_id)){
				PlatformLog.dd("调起QQ支付,但prepay_id为空,支付失败");
				resultListener.onPayResult(false, order_id, "p00009");
				return;
		}
		PayApi api = new PayApi();
		api.appId = mAppid;
		// The post-increment sends the current value and then advances it: with paySerial at 1,
		// this request gets "1" and the next one gets "2".
		api.serialNumber = "" + (paySerial++);
		// With an app id of 123, the scheme becomes qwallet123.
		api.callbackScheme = "qwallet" + mAppid;
		api.tokenId = prepay_id;
		api.pubAcc = pubAcc;
		api.pubAccHint = "";
		api.nonce = nonce;
		// PayApi takes seconds, so the milliseconds are divided by 1000 with integer division:
		// 12345 ms becomes 12.
		long test=System.currentTimeMillis()/1000;
		api.timeStamp = test;
		api.bargainorId = bargainorId;
		api.sig = sign;
		api.sigType =sigType;
		// checkParams decides whether the request is complete enough to send. Only then is it
		// handed to the QQ client; otherwise the stored result listener is told of the failure.
		if (api.checkParams()) {
			// 参数完备就调起qq支付
			openApi.execApi(api);
		} else {
			PlatformLog.dd("手Q支付参数不完整");
			resultListener.onPayResult(false, order_id, "p00009");
		}
	}
	public interface TQPayListener {
		void onSuccess();
		void onError();
	}
}
