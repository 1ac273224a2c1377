/*
 * Immutable holder for the seven values needed to launch a WeChat payment. Every field is final,
 * set once in the constructor, and returned unchanged by its getter. The constructor order is
 * appId, nonceStr, packageValue, partnerId, prepayId, timeStamp, sign, and callers must match it
 * since all are strings.
 */
package com.ixraro.mgp.sdk.mbi.payment.bean;

/**
 * 调起微信支付所需的参数
 */
public class WeChatPay {

	private final String app_id;
	private final String nonceStr;
	private final String packageValue;
	private final String partner_id;
	private final String prepayId;
	private final String timeStamp;
	private final String sign;

	public WeChatPay(String appId, String nonceStr, String packageValue, String partnerId, String prepayId, String timeStamp, String sign) {
		this.app_id = appId;
		this.nonceStr = nonceStr;
		this.packageValue = packageValue;
		this.partner_id = partnerId;
		this.prepayId = prepayId;
		this.timeStamp = timeStamp;
		this.sign = sign;
	}

	public String getApp_id() {
		return app_id;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getPartner_id() {
		return partner_id;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public String getSign() {
		return sign;
	}
}
