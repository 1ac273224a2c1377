/*
 * Builds and sends the SDK's payment and voucher network requests: listing payment ways, fetching
 * order data for each payment channel, card payments, a two-step WeChat order-then-sign flow, and
 * voucher count, list, validate and unlock calls. init must run first, because it stores the
 * static config and sets up the Volley and CYSecurity singletons that every later call relies on.
 * Each request method copies debugMode from the config, builds parameters, wraps them in a
 * BeanRequest, and sets headers that CYSecurity signs over the exact data sent. Each method then
 * returns what Volley's execute yields, and the callbacks parse the response and forward the
 * outcome to an OnRequestListener.
 */
package com.ixraro.mgp.sdk.mbi.payment.network;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.payment.Contants;
import com.ixraro.mgp.sdk.mbi.payment.bean.ErrorResult;
import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.PaymentWayItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.VouchersItem;
import com.ixraro.mgp.sdk.mbi.payment.bean.WeChatPay;
import com.ixraro.mgp.sdk.mbi.payment.config.CyPayConfig;
import com.ixraro.mgp.sdk.mbi.payment.utils.CYLog;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.ixraro.mgp.sdk.mbi.payment.way.weixin.Util;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.security.CYSecurity;
import com.ixraro.mgp.sdk.security.utils.SignUtils;
import com.ixraro.mgp.sdk.volley.Volley;
import com.ixraro.mgp.sdk.volley.error.ParseError;
import com.ixraro.mgp.sdk.volley.interfaces.RequestHeaders;
import com.ixraro.mgp.sdk.volley.interfaces.callback.OnNetworkCallBack;
import com.ixraro.mgp.sdk.volley.param.UrlParam;
import com.ixraro.mgp.sdk.volley.request.BeanRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance holds all state. Callers reach it through getInstance, since the
 * constructor is private.
 */
public class CyPayNetwork {

	private static final CyPayNetwork CY_NETWORK = new CyPayNetwork();
	/**
	 * Static and null until init runs. wechatPay, wechatPaySign and oneCardPay read it directly,
	 * so calling them before init throws a NullPointerException.
	 */
	private static CyPayConfig cyConfig;
	private CyPayNetwork() {
	}
	public static CyPayNetwork getInstance() {
		return CY_NETWORK;
	}

	/**
	 * Passed to Contants.URL.getURL and the Contants.NOTIFY helpers to pick endpoints. It stays 0
	 * until checkCyConfig copies it from a config that init has stored.
	 */
	private int debugMode = 0;
	/**
	 * Stores the config before setting up Volley and CYSecurity. CYSecurity receives the app key,
	 * secret, ids and device id that its getHeader and encrypt use later when signing headers and
	 * encrypting card passwords.
	 */
	public void init(Context context, CyPayConfig cyConfig){
		CyPayNetwork.cyConfig = cyConfig;
		Volley.getInstance().initialize(context);
		Volley.getInstance().configNetwork(cyConfig.isShowLog(), "CYSDK2.0");
		CYSecurity.getInstance().init(context, cyConfig.getAppKey(), cyConfig.getAppSecret(), cyConfig.getCmbiId(), cyConfig.getChannelId(), cyConfig.isShowLog(),cyConfig.getDeviceId());
	}
	/**
	 * 取消请求
	 * @param object
	 */
	public void cannelRequest(Object object) {
		// Cancels every queued request that carries the given label in Volley.
		Volley.getInstance().cancelAllByLabel(object);
	}
	
	/**
	 * Every public request method calls this first, so debugMode follows the config stored by the
	 * most recent init. With no config it leaves the previous value in place.
	 */
	private void checkCyConfig(){
		if(cyConfig != null){
			debugMode = cyConfig.getDebugMode();
		}
	}
		
	/**
	 * The request methods map BeanRequest callbacks onto this interface: onHandleResult goes to
	 * onSuccess, onHandleError to onFailed and onHandleFinish to onFinish. The one exception is
	 * requestTQOrderMsg, which never calls onFinish.
	 */
	public interface OnRequestListener<T> {
		void onSuccess(T data);

		void onFailed(String error);

		void onFinish();
	}
	
	/**
	 * Sends imei and phone number as query parameters. The response body must be a JSON array, and
	 * each element is converted through PaymentWayItem.toJson into one list entry.
	 */
	public String requestPayWay(String imei, String phoneNum, final OnRequestListener<List<PaymentWayItem>> requestListener) {
		checkCyConfig();
		UrlParam dataUrl = new UrlParam();
		dataUrl.put("imei", imei);
		dataUrl.put("phone_no", phoneNum);
		// The same parameters are rendered twice. url(false) is the text that gets signed in the
		// headers, and url(true) is the text appended after '?' in the request URL. signData is
		// final so the header callback below can capture it.
		final String signData = dataUrl.url(false);
		String url = dataUrl.url(true);
		url = Contants.URL.getURL(debugMode, Contants.URL.PAYWAYLIST+"?"+url);
		BeanRequest<List<PaymentWayItem>> request = new BeanRequest<List<PaymentWayItem>>(url, "PAYWAYLIST",
				new OnNetworkCallBack<List<PaymentWayItem>>() {
					@Override
					public List<PaymentWayItem> onResultParser(Object object, String result) throws ParseError {
						try {
							// Any malformed array or element raises a JSONException, which is
							// turned into a ParseError, so a partially built list is never
							// delivered. An empty array yields an empty list.
							JSONArray jsonArray = new JSONArray(result);
							List<PaymentWayItem> updateBeans = new ArrayList<PaymentWayItem>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								updateBeans.add(PaymentWayItem.toJson(json));
							}
							return updateBeans;
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, List<PaymentWayItem> result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {  
						// With error code 400, the error text is parsed as an ErrorResult and its
						// client message is passed to onFailed. If that text is not parseable
						// JSON, the raw error text is passed instead. Every other code forwards
						// the raw text. The other request methods below repeat this same handling.
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		// Headers are produced when the request runs rather than now. They are signed over the
		// captured signData, so the signature covers exactly the query parameters that were
		// encoded into the URL.
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				Map<String, String> head = CYSecurity.getInstance().getHeader(signData);
				return head;
			}
		});
		// The caller receives execute's return value cast to String.
		return (String) Volley.getInstance().execute(request);
	}

	/**
	 * Sends order id and price as query parameters, signed the same way as requestPayWay.
	 */
	public String upPay(String goodsPrice, String orderId, final OnRequestListener<String> requestListener){
		checkCyConfig();
		UrlParam dataUrl = new UrlParam();
		dataUrl.put("order_id", orderId);
		dataUrl.put("goods_price", goodsPrice);
		final String signData = dataUrl.url(false);
		String url = dataUrl.url(true);
		url = Contants.URL.getURL(debugMode, Contants.URL.UPPAY_TN+"?"+url);
		// Does not override onResultParser, so the String passed to onSuccess is whatever the
		// callback's default parsing yields.
		BeanRequest<String> request = new BeanRequest<String>(url, "UPPAY_TN",
				new OnNetworkCallBack<String>() {
					@Override
					public void onHandleResult(Object object, String result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				Map<String, String> head = CYSecurity.getInstance().getHeader(signData);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(request);
	}

	/**
	 * 支付宝订单信息（交给支付宝 SDK 的 orderInfo）
	 * @param paymentId p00001 支付宝，p00002 银行卡
	 */
	public String aliPay(String goodsPrice, String goodsName, String orderId, String paymentId, final OnRequestListener<String> requestListener){
		// Sends four query parameters and delivers only the order_info field of the JSON response
		// to onSuccess. A missing order_info field becomes a ParseError.
		checkCyConfig();
		UrlParam dataUrl = new UrlParam();
		dataUrl.put("order_id", orderId);
		dataUrl.put("goods_price", goodsPrice);
		dataUrl.put("goods_name", goodsName);
		dataUrl.put("payment_id", paymentId);
		final String signData = dataUrl.url(false);
		String url = dataUrl.url(true);
		url = Contants.URL.getURL(debugMode, Contants.URL.ALIPAY_ORDER+"?"+url);
		BeanRequest<String> request = new BeanRequest<String>(url, "ALIPAY_ORDER",
				new OnNetworkCallBack<String>() {
					@Override
					public String onResultParser(Object object, String result) throws ParseError {
						try {
							return new JSONObject(result).getString("order_info");
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, String result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				return CYSecurity.getInstance().getHeader(signData);
			}
		});
		return (String) Volley.getInstance().execute(request);
	}

	/**
	 * Sends fixed locale and currency values alongside the price, name and order id. The
	 * return_url depends on debugMode.
	 */
	public String mo9Pay(String goodsPrice, String goodsName, String orderId, final OnRequestListener<String> requestListener){
		checkCyConfig();
		UrlParam dataUrl = new UrlParam();
		dataUrl.put("lc", "CN");
		dataUrl.put("amount", goodsPrice);
		dataUrl.put("currency", "CNY");
		dataUrl.put("item_name", goodsName);
		dataUrl.put("return_url", Contants.NOTIFY.getMo9ReturnUrl(debugMode));
		dataUrl.put("invoice", orderId);
		final String signData = dataUrl.url(false);
		String url = dataUrl.url(true);
		url = Contants.URL.getURL(debugMode, Contants.URL.MO9_PAY+"?"+url);
		BeanRequest<String> request = new BeanRequest<String>(url, "MO9_PAY",
				new OnNetworkCallBack<String>() {
					@Override
					public String onResultParser(Object object, String result) throws ParseError {
						try {
							JSONObject root = new JSONObject(result);
							// Only the targetUrl string reaches the listener. The rest of the
							// response is discarded, and a missing key becomes a ParseError.
							return root.getString("targetUrl");
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, String result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				Map<String, String> head = CYSecurity.getInstance().getHeader(signData);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(request);

	}

	/**
	 * Sends its parameters as a request body instead of a query string. The card password goes in
	 * encrypted form, and payChannel and userId are passed through unchanged.
	 */
	public String phoneCardPay(String userId, String price,String orderId, String cardNum, String cardPwd, String payChannel, final OnRequestListener<Boolean> requestListener) {
		checkCyConfig();
		HashMap<String, String> params = new HashMap<>();
		params.put("orderNum", orderId);
		params.put("goodsPrice", price);
		// cardAmt is always sent as "0", whatever price is given.
		params.put("cardAmt", "0");
		params.put("cardNum", cardNum);
		// If encrypt throws, the exception is only printed. The cardPwd key is then absent from
		// the map, and the request is still sent.
		try {
			params.put("cardPwd",CYSecurity.getInstance().encrypt(cardPwd));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("payChannel", payChannel);
		params.put("userId", userId);
		String url = Contants.URL.getURL(debugMode, Contants.URL.YEE_PAY);
		// Unlike requestPayWay and upPay, this uses the constructor with a leading 1 and carries
		// its data in the body set below.
		final BeanRequest<Boolean> phoneCardPayRequest = new BeanRequest<Boolean>(1, url, "YEE_PAY",
				new OnNetworkCallBack<Boolean>() {
					@Override
					public Boolean onResultParser(Object object, String result) throws ParseError {
						try {
							JSONObject json = new JSONObject(result);
							String messageResult = json.getString("message");
							// Yields true only when the message field is exactly "success". Any
							// other message yields false, still delivered through onSuccess, while
							// a missing message field becomes a ParseError.
							return "success".equals(messageResult);
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, Boolean result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});

	   // The body must be set before execute. The header callback reads it back through getBody,
	   // so without it there would be nothing to sign.
	   phoneCardPayRequest.setRequestBody(params);
	   phoneCardPayRequest.setAsyncHeaders(new RequestHeaders() {
		@Override
		public Map<String, String> getHeaders(Object request) {
			// Signs the encoded body bytes, decoded with the platform default charset, so the
			// signature covers the same text that is sent.
			String body = new String(phoneCardPayRequest.getBody());
			Map<String, String> head = CYSecurity.getInstance().getHeader(body);
			return head;
		}
	});

	   // As with the other methods, the caller receives execute's return value cast to String.
	   return (String) Volley.getInstance().execute(phoneCardPayRequest);
	}
	/**
	 * This is the first half of the WeChat flow. It posts an order as a JSON body and delivers the
	 * prepay_id string, which is the input wechatPaySign takes next.
	 */
	public String wechatPay(final String goodsPrice, String goodsName, String goodsRegisterId,
							String orderId, final OnRequestListener<String> requestListener) {
		checkCyConfig();
		// The app id and partner id come from the stored config, so init must have run before this
		// call.
		String app_id =  cyConfig.getWxAppId();
		final String partner_id = cyConfig.getWxPartnerId();
		final String device_id = cyConfig.getDeviceId();
		// Converts the price to whole minor units. The int cast drops any fraction, so a product
		// of 1234.9 becomes 1234.
		double price = (SystemUtils.mul(goodsPrice, "100"));
		final int total_fee = (int) price;
		CYLog.i("total_fee:" + total_fee);
		// If any put throws, the exception is only printed and the object goes out with just the
		// fields added before the failure.
		final JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("appid", app_id);
			jsonObject.put("mch_id", partner_id);
			jsonObject.put("device_info", device_id);
			jsonObject.put("body", goodsName);
			jsonObject.put("attach", goodsName);
			jsonObject.put("out_trade_no", orderId);
			jsonObject.put("total_fee", total_fee);
			jsonObject.put("fee_type", "CNY");
			jsonObject.put("notify_url", Contants.NOTIFY.getWeixinPayAppUrl(debugMode));
			jsonObject.put("trade_type", "APP");
			jsonObject.put("product_id", goodsRegisterId);
			jsonObject.put("pay_channel_id", "400101");
			jsonObject.put("goods_tag", "def");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Contants.URL.getURL(debugMode, Contants.URL.WEIXIN_POST_ORDER);
		final BeanRequest<String> wxRequest = new BeanRequest<String>(1, url, "WEIXIN_POST_ORDER",
				new OnNetworkCallBack<String>() {
					@Override
					public String onResultParser(Object object, String result) throws ParseError {
						try {
							JSONObject root = new JSONObject(result);
							// Only prepay_id is read from the response. If it is absent, a
							// ParseError is raised and onSuccess is not called.
							String prepayId = root.getString("prepay_id");
							return prepayId;
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, String result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if (what == 400) {
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						} else {
							requestListener.onFailed(error);
						}
					}
				});
		// The body is the JSONObject itself. The header callback signs jsonObject.toString()
		// rather than the bytes returned by getBody.
		wxRequest.setRequestBody(jsonObject);
		wxRequest.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				String body = jsonObject.toString();
				Map<String, String> head = CYSecurity.getInstance()
						.getHeader(body);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(wxRequest);
	}

	/**
	 * This is the second half of the WeChat flow. It asks the server to sign the prepay id
	 * together with a fresh nonce and timestamp, then combines the returned sign with those same
	 * local values into a WeChatPay object.
	 */
	public String wechatPaySign(final String prepayId, final OnRequestListener<WeChatPay> requestListener){
		checkCyConfig();
		// The nonce and timestamp are generated once and captured as finals. The object built in
		// the parser therefore carries exactly the values that were sent in the body.
		final String nonceStr = getNonceStr();
		final String timeStamp = getTimeStamp();
		final String app_id = cyConfig.getWxAppId();
		final String partner_id = cyConfig.getWxPartnerId();
		final JSONObject object2 = new JSONObject();
		try {
			object2.put("appid", app_id);
			object2.put("partnerid", partner_id);
			object2.put("prepayid", prepayId);
			// The package is sent under the key wc_package but stored in WeChatPay as the same
			// literal "Sign=WXPay".
			object2.put("wc_package", "Sign=WXPay");
			object2.put("noncestr", nonceStr);
			object2.put("timestamp", timeStamp);
			object2.put("pay_channel_id", "400101");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = Contants.URL.getURL(debugMode, Contants.URL.WEIXIN_SIGN);
		final BeanRequest<WeChatPay> wxRequest = new BeanRequest<WeChatPay>(1, url,
				"WEIXIN_SIGN", new OnNetworkCallBack<WeChatPay>() {
					@Override
					public WeChatPay onResultParser(
							Object object, String result) throws ParseError {
						//签名成功
						try {
							JSONObject json = new JSONObject(result);
							String sign = json.getString("sign");
							// Only the sign comes from the response. A missing sign field becomes
							// a ParseError instead of producing an object with no sign.
							WeChatPay weChatPay = new WeChatPay(app_id,
									nonceStr, "Sign=WXPay", partner_id, prepayId, timeStamp, sign);
							return weChatPay;
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object,
							WeChatPay result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what,
							String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		wxRequest.setRequestBody(object2);
		wxRequest.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				String body = object2.toString();
				Map<String, String> head = CYSecurity.getInstance()
						.getHeader(body);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(wxRequest);
	}

	/**
	 * Feeds the decimal text of a random long from SecureRandom into Util.MD5.getMessageDigest, so
	 * each call yields a new nonce.
	 */
	private String getNonceStr() {
		SecureRandom random = new SecureRandom();
		return Util.MD5.getMessageDigest(String.valueOf(
				random.nextLong()).getBytes());
	}

	/**
	 * Integer division truncates milliseconds to whole seconds. For example, 12345678 ms becomes
	 * "12345".
	 */
	private String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}


	/**
	 * Posts a card payment with an encrypted password. The result is built the same way as in
	 * phoneCardPay: true only for a "success" message.
	 */
	public String oneCardPay(String userId, String orderId, String cardNum,
							 String cardPwd, final OnRequestListener<Boolean> requestListener) {
		checkCyConfig();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", userId);
		params.put("transactionId", orderId);
		params.put("cardId", cardNum);
		// When encryption fails, the password key is omitted and the request still goes out, as in
		// phoneCardPay.
		try {
			params.put("password",	CYSecurity.getInstance().encrypt(cardPwd));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// gameType and channelId are taken from the stored config, not from the arguments.
		params.put("gameType", cyConfig.getAppKey());
		params.put("channelId", cyConfig.getChannelId());
		params.put("callBackUrl",Contants.NOTIFY.getOneCardPayNotifyUrl(debugMode));
		String url = Contants.URL.getURL(debugMode, Contants.URL.ONE_CARD_PAY);
		final BeanRequest<Boolean> request = new BeanRequest<Boolean>(
				1, url, "ONE_CARD_PAY",
				new OnNetworkCallBack<Boolean>() {
					@Override
					public Boolean onResultParser(Object object,
							String result) throws ParseError {
						try {
							JSONObject json = new JSONObject(result);
							String messageResult = json.getString("message");
							return "success".equals(messageResult);
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object,
							Boolean result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}

					@Override
					public void onHandleError(Object object, int what,
							String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}
				});
		request.setRequestBody(params);
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object label) {
				// Signs the encoded map body, the same way phoneCardPay does.
				String body = new String(request.getBody());
				Map<String, String> head = CYSecurity.getInstance()
						.getHeader(body);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(request);
	}
		
	/**
	 * Posts a card payment whose card number, password and amount are joined into one
	 * comma-separated field. The password is not encrypted here, unlike in phoneCardPay and
	 * oneCardPay.
	 */
	public String junCradPay(int type, String orderId, String cardNum, String cardPwd, final OnRequestListener<Boolean> requestListener) {
		checkCyConfig();
		// SimpleDateFormat is not thread-safe, so a new one is created on each call. It uses the
		// device's default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bill_id", orderId);
		// The bill time comes from Volley's serverDate, not from the device clock.
		params.put("bill_time",format.format(Volley.getInstance().serverDate()));
		params.put("card_type", String.valueOf(type));
		// A card type of 10 sends the amount "0". Every other type sends "50".
		String cardMoney = type == 10?"0":"50";
		// For example, number "123", password "abc" and type 3 give the value "123,abc,50".
		params.put("card_data", cardNum + "," + cardPwd+","+cardMoney);
		params.put("pay_amt", cardMoney);
		String url = Contants.URL.getURL(debugMode, Contants.URL.JUN_PAY);
		final BeanRequest<Boolean> request = new BeanRequest<Boolean>(1, url, "JUN_PAY",
				new OnNetworkCallBack<Boolean>() {
			@Override
			public Boolean onResultParser(Object object, String result) throws ParseError {
				try {
					JSONObject json = new JSONObject(result);
					String messageResult = json.getString("message");
					return "success".equals(messageResult);
				} catch (JSONException e) {
					throw new ParseError();
				}
			}

			@Override
			public void onHandleResult(Object object, Boolean result) {
				requestListener.onSuccess(result);
			}

			@Override
			public void onHandleFinish(Object object) {
				requestListener.onFinish();
			}

			@Override
			public void onHandleError(Object object, int what, String error) {
				if(what == 400){
					try {
						ErrorResult paraseJson = ErrorResult.toJson(error);
						requestListener.onFailed(paraseJson.getClient_message());
					} catch (JSONException e) {
						e.printStackTrace();
						requestListener.onFailed(error);
					}
				}else{
					requestListener.onFailed(error);
				}
			}
		});
		request.setRequestBody(params);
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object label) {
				String body = new String(request.getBody());
				Map<String, String> head = CYSecurity.getInstance().getHeader(body);
				return head;
			}
		});

		return (String) Volley.getInstance().execute(request);
	}

	/**
	 * 获取代金券数量
	 * @param appkey
	 * @param token
	 * @param requestListener
	 * @return
	 */
	public String requestVouchersConsumeCount(String appkey,final String token,final OnRequestListener<String> requestListener){
		// Posts the app key and token as JSON. The endpoint comes from Contants.NOTIFY rather than
		// Contants.URL.
		checkCyConfig();
		JSONObject params = new JSONObject();
		try {
			params.put("appkey", appkey);
			params.put("token", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = Contants.NOTIFY.getVoubcherCount(debugMode);
		final BeanRequest<String> request = new BeanRequest<String>(1,url,"VOUCHERS_COUNT",new OnNetworkCallBack<String>() {

					@Override
					public String onResultParser(Object object, String result)
							throws Exception {
						try {
							JSONObject json = new JSONObject(result);
							// optInt returns 0 when data is missing or not numeric, so the
							// listener receives "0" in that case instead of an error.
							int data = json.optInt("data");
							return "" + data;
						} catch (JSONException e) {
							throw new ParseError();
						}
					}

					@Override
					public void onHandleResult(Object object, String result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}
				});
		request.setRequestBody(params);
		request.setAsyncHeaders(new RequestHeaders() {

			@Override
			public Map<String, String> getHeaders(Object label) {
				String body = new String(request.getBody());
				Map<String, String> head = CYSecurity.getInstance().getHeader(
						body);
				return head;
			}
			
		});
		return (String)Volley.getInstance().execute(request);
	}
	
	/**
	 * 请求代金券列表数据
	 * @param appkey
	 * @param token
	 * @param orderAmount
	 * @param requestListener
	 * @return
	 */
	public String requestVouchersListDatas(String appkey,final String token,final String orderAmount,final OnRequestListener<List<VouchersItem>> requestListener){
		checkCyConfig();
		JSONObject params = new JSONObject();
		try {
			// parseDouble sits outside the JSONException catch. A non-numeric amount throws
			// NumberFormatException, and a null amount throws NullPointerException, out of this
			// method before any request is built.
			double price = Double.parseDouble(orderAmount);
			params.put("appkey", appkey);
			params.put("token", token);
			params.put("orderAmount", price);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = Contants.NOTIFY.getVoubcherList(debugMode);
		final BeanRequest<List<VouchersItem>> request = new BeanRequest<List<VouchersItem>>(1,url,"VOUCHERS_LIST",new OnNetworkCallBack<List<VouchersItem>>() {
					@Override
					public List<VouchersItem> onResultParser(Object object, String result) throws Exception {
						// A missing or non-array data field throws a JSONException straight out of
						// the parser, since it is not caught here. An empty array yields an empty
						// list.
						List<VouchersItem> datas = new ArrayList<VouchersItem>();
						JSONObject root = new JSONObject(result);
						JSONArray data = root.getJSONArray("data");
						int length = data.length();
						for (int i = 0; i < length; i++) {
							JSONObject jsonObject = data.getJSONObject(i);
							VouchersItem item = new VouchersItem();
							// The opt getters fill absent fields with defaults: false for
							// booleans, "" for strings, 0 for ints and NaN for doubles.
							item.setAboutTo(jsonObject.optBoolean("aboutTo"));
							item.setBatchName(jsonObject.optString("batchName"));
							item.setBatchType(jsonObject.optInt("batchType"));
							item.setCode(jsonObject.optString("code"));
							item.setConfine(jsonObject.optDouble("confine"));
							item.setDescription(jsonObject.optString("description"));
							item.setEnabled(jsonObject.optBoolean("enabled"));
							item.setEndTime(jsonObject.optString("endTime"));
							item.setStartTime(jsonObject.optString("startTime"));
							item.setValue(jsonObject.optDouble("value"));
							datas.add(item);
						}
						return datas;
					}

					@Override
					public void onHandleResult(Object object, List<VouchersItem> result) {
						requestListener.onSuccess(result);
					}

					@Override
					public void onHandleError(Object object, int what, String error) {
						if(what == 400){
							try {
								ErrorResult paraseJson = ErrorResult.toJson(error);
								requestListener.onFailed(paraseJson.getClient_message());
							} catch (JSONException e) {
								e.printStackTrace();
								requestListener.onFailed(error);
							}
						}else{
							requestListener.onFailed(error);
						}
					}

					@Override
					public void onHandleFinish(Object object) {
						requestListener.onFinish();
					}
			
		});
		request.setRequestBody(params);
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object label) {
				String body =  new String(request.getBody());
				Map<String, String> head = CYSecurity.getInstance().getHeader(body);
				return head;
			}
		});
		return (String)Volley.getInstance().execute(request);
	}
	/**
	 * 校验代金券
	 * @param order_id 订单号
	 * @param vouchers_code 代金券码
	 * @param token 
	 * @param requestListener
	 * @return
	 */
	public String requestVouchersValidate(final String order_id,String vouchers_code,String token,String goods_price,String device_id,final String channelId,final OnRequestListener<String> requestListener){
		checkCyConfig();
		// An empty or null voucher code is replaced by "UNLOCK" before it is sent.
		if(TextUtils.isEmpty(vouchers_code)){
			vouchers_code = "UNLOCK";
		}
		JSONObject params = new JSONObject();
		try {
			params.put("order_id", order_id);
			params.put("vouchers_code", vouchers_code);
			params.put("token", token);
			params.put("goods_price", goods_price);
			params.put("device_id", device_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String url = Contants.URL.getURL(debugMode, Contants.URL.VOUCHER_VALIDATE);
		final BeanRequest<String> request = new BeanRequest<String>(1,url,"VOUCHER_VALIDATE",new OnNetworkCallBack<String>() {

			@Override
			public String onResultParser(Object object, String result)
					throws Exception {
					try {
						JSONObject jsonObject = new JSONObject(result);
						// optDouble gives NaN when amount is missing. The hash input below would
						// then contain "NaN", which will not match a normal sign.
						double amount = jsonObject.optDouble("amount");
						String sign = jsonObject.getString("sign");
						// The result is accepted only if the response sign matches a check
						// computed locally. First the order id, amount and channel id are joined
						// with '|', where a whole amount renders with ".0", as in "A1|10.0|"
						// followed by the channel id. That string is digested, and then the
						// digest's first 10 characters are digested again.
						String md5_one = SignUtils.stringToMD5(order_id + "|" + amount + "|"+ channelId);
						String md5_two = "";
						// If stringToMD5 returns empty, md5_two stays "". Only a response sign
						// that is also "" would then match.
						if(!TextUtils.isEmpty(md5_one)){
							md5_two = SignUtils.stringToMD5(md5_one.substring(0, 10));
						}
						// On a match, the listener receives the amount as text, for example
						// "10.0".
						if(sign.equals(md5_two)){
							return ""+amount;
						}
					} catch (JSONException e) {
					}
					// A mismatched sign, a missing sign field or a malformed body all end up here
					// as a ParseError, so an unverified amount is never delivered.
					throw new ParseError();
			}

			@Override
			public void onHandleResult(Object object, String result) {
				requestListener.onSuccess(result);
			}

			@Override
			public void onHandleError(Object object, int what, String error) {
				if(what == 400){
					try {
						ErrorResult paraseJson = ErrorResult.toJson(error);
						requestListener.onFailed(paraseJson.getClient_message());
					} catch (JSONException e) {
						e.printStackTrace();
						requestListener.onFailed(error);
					}
				}else{
					requestListener.onFailed(error);
				}
			}

			@Override
			public void onHandleFinish(Object object) {
				requestListener.onFinish();
			}
			
		});
		request.setRequestBody(params);
		request.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object label) {
				String body =  new String(request.getBody());
				Map<String, String> head = CYSecurity.getInstance().getHeader(body);
				return head;
				
			}
			
		});
		return (String)Volley.getInstance().execute(request);
	}
	
	/**
	 * 解锁代金券
	 * @param mToken 用户token
	 * @param mVoucherCode 代金券码
	 * @param onRequestListener
	 * @return 
	 */
	public String requestVouchersUnlock(String mOrderId,final String mVoucherCode,String mToken,final String deviceID,final OnRequestListener<String> onRequestListener) {
		checkCyConfig();
		JSONObject params = new JSONObject();
		try {
			params.put("vouchers_code", mVoucherCode);
			params.put("token", mToken);
			params.put("device_id", deviceID);
			params.put("order_id", mOrderId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Posts the voucher code, token, device id and order id as JSON.
		String url = Contants.URL.getURL(debugMode, Contants.URL.VOUCHER_UNLOCK);
		final BeanRequest<String> voucherUnlockRequest = new BeanRequest<String>(1,url,"VOUCHER_UNLOCK",new OnNetworkCallBack<String>() {

			@Override
			public String onResultParser(Object object, String result)
					throws Exception {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString returns "" when message is absent. The listener therefore gets an
					// empty string rather than a failure, and only a malformed body raises
					// ParseError.
					String message = jsonObject.optString("message");
					return message;
				} catch (JSONException e) {
					throw new ParseError();
				}
			}

			@Override
			public void onHandleResult(Object object, String result) {
				onRequestListener.onSuccess(result);
			}

			@Override
			public void onHandleError(Object object, int what, String error) {
				if(what == 400){
					try {
						ErrorResult paraseJson = ErrorResult.toJson(error);
						onRequestListener.onFailed(paraseJson.getClient_message());
					} catch (JSONException e) {
						e.printStackTrace();
						onRequestListener.onFailed(error);
					}
				}else{
					onRequestListener.onFailed(error);
				}
			}

			@Override
			public void onHandleFinish(Object object) {
				onRequestListener.onFinish();
			}
		});
		voucherUnlockRequest.setRequestBody(params);
		voucherUnlockRequest.setAsyncHeaders(new RequestHeaders() {
			@Override
			public Map<String, String> getHeaders(Object request) {
				String body =  new String(voucherUnlockRequest.getBody());
				Map<String, String> head = CYSecurity.getInstance().getHeader(body);
				return head;
			}
		});
		return (String) Volley.getInstance().execute(voucherUnlockRequest);
	}

	/**
	 * Builds an order request from values held in the Bundle and the device. It signs the JSON
	 * body and delivers the raw response text unchanged.
	 */
	public String requestTQOrderMsg(Context context, Bundle mBundle,final String mAppid,final OnRequestListener<String> onRequestListener) {
		checkCyConfig();
		String device_id = SystemUtils.getDeviceId(context);
		String ip = NetWorkUtils.getLocalIpAddress(context);
		String order_id = mBundle.getString("order_id");
		mBundle.getString("uid");
		// The Bundle must hold a GoodsItem under "goods_item". If it does not, or if its price is
		// null, the calls below throw a NullPointerException before any request is made.
		GoodsItem goodsItem = (GoodsItem) mBundle
				.getSerializable("goods_item");
		String goods_name = goodsItem.getGoods_name();
		String goods_price = goodsItem.getGoods_price();
		// trim lets surrounding spaces pass BigDecimal parsing. intValue truncates, so "6.00"
		// becomes 600 and "0.015" becomes 1.
		int total_fee = new BigDecimal(goods_price.trim()).multiply(new BigDecimal(100)).intValue();
		final JSONObject jsonObj = new  JSONObject();
		 try {
			jsonObj.put("appid", mAppid);
			jsonObj.put("body", goods_name);
			jsonObj.put("attach", order_id);
			jsonObj.put("out_trade_no", order_id);
			jsonObj.put("fee_type", "CNY");
			// total_fee is sent as a string here, while wechatPay sends it as a number.
			jsonObj.put("total_fee", total_fee + "");
			jsonObj.put("spbill_create_ip", ip);
			jsonObj.put("device_info", device_id);
			jsonObj.put("notify_url", Contants.NOTIFY.getTQPayAppUrl(debugMode));
			jsonObj.put("pay_channel_id", "400102");
			jsonObj.put("trade_type", "APP");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		String requestOrderUrl = Contants.URL.getURL(debugMode, Contants.URL.TQPAY);
		BeanRequest<String> requestOrderMsgRequest = new BeanRequest<String>(1, requestOrderUrl, "tencent_qq_pay_requestOrder", new OnNetworkCallBack<String>() {
			@Override
			public String onResultParser(Object object, String result) throws Exception {
				// Returns the response body as is, so no parsing failure can occur at this step.
				return result;
			}
			@Override
			public void onHandleResult(Object object, String result) {
				onRequestListener.onSuccess(result);
			}
			@Override
			public void onHandleError(Object object, int what, String error) {
				// Logs every failure before the 400 handling shared with the other methods.
				PlatformLog.dd("QQ支付请求创建订单失败:" + error);
				if(what == 400){
					try {
						ErrorResult paraseJson = ErrorResult.toJson(error);
						onRequestListener.onFailed(paraseJson.getClient_message());
					} catch (JSONException e) {
						e.printStackTrace();
						onRequestListener.onFailed(error);
					}
				}else{
					onRequestListener.onFailed(error);
				}
			}
			// Left empty, so onFinish on the listener is never called for this request, on either
			// success or failure.
			@Override
			public void onHandleFinish(Object object) {
			}
		});
		requestOrderMsgRequest.setRequestBody(jsonObj);
		requestOrderMsgRequest.setAsyncHeaders(new RequestHeaders() {
			
			@Override
			public Map<String, String> getHeaders(Object request) {
				// Signs the JSONObject's text, the same way wechatPay does.
				String body =  jsonObj.toString();
				Map<String, String> head = CYSecurity.getInstance().getHeader(body);
				return head;
			}
		});
		return  (String)Volley.getInstance().execute(requestOrderMsgRequest);
	}
}
