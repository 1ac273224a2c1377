/*
 * Serializable bean for one payment way offered to the user: an id, display name, activity link,
 * activity description and title, payment URL, and sort order. toJson builds an item from one JSON
 * object and requires every key. The setters allow any field to change after parsing, and toString
 * prints all seven fields.
 */
package com.ixraro.mgp.sdk.mbi.payment.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentWayItem implements Serializable{

	/**支付类型的id*/
	private String payment_id;
	/**支付类型的名称*/
	private String payment_name;
	/**当前支付类型的活动链接*/
	private String activity_url;
	/**当前支付类型的活动描述*/
	private String activity_describe;
	/**当前支付类型的活动标签*/
	private String activity_describe_title;
	
	/**当前支付类型的支付URL*/
	private String payment_url;
	/**支付类型的顺序*/
	private int sort;

	public String getPayment_id() {
		return payment_id;
	}

	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}

	public String getPayment_name() {
		return payment_name;
	}

	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}

	public String getActivity_url() {
		return activity_url;
	}

	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}

	public String getActivity_describe() {
		return activity_describe;
	}

	public void setActivity_describe(String activity_describe) {
		this.activity_describe = activity_describe;
	}

	public String getActivity_describe_title() {
		return activity_describe_title;
	}

	public void setActivity_describe_title(String activity_describe_title) {
		this.activity_describe_title = activity_describe_title;
	}

	public String getPayment_url() {
		return payment_url;
	}

	public void setPayment_url(String payment_url) {
		this.payment_url = payment_url;
	}

	/**
	 * Sort order as an int; it defaults to 0 when the no-arg constructor is used.
	 */
	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * Leaves every string field null and sort at 0 until the setters run.
	 */
	public PaymentWayItem() {
	}

	/**
	 * Arguments follow field order, and toJson passes them in that same order; swapping two string
	 * arguments would compile but put values in the wrong fields.
	 */
	public PaymentWayItem(String payment_id, String payment_name, String activity_url, String activity_describe, String activity_describe_title, String payment_url, int sort) {
		this.payment_id = payment_id;
		this.payment_name = payment_name;
		this.activity_url = activity_url;
		this.activity_describe = activity_describe;
		this.activity_describe_title = activity_describe_title;
		this.payment_url = payment_url;
		this.sort = sort;
	}

	/**
	 * sort is printed unquoted, unlike the six string fields.
	 */
	@Override
	public String toString() {
		return "PaymentWayItem{" +
				"payment_id='" + payment_id + '\'' +
				", payment_name='" + payment_name + '\'' +
				", activity_url='" + activity_url + '\'' +
				", activity_describe='" + activity_describe + '\'' +
				", activity_describe_title='" + activity_describe_title + '\'' +
				", payment_url='" + payment_url + '\'' +
				", sort=" + sort +
				'}';
	}

	/**
	 * Reads all seven keys from one JSON object. A single missing key throws JSONException, so no
	 * item is produced with some fields unset.
	 */
	public static PaymentWayItem toJson(JSONObject object) throws JSONException {
		PaymentWayItem paymentWayItem = new PaymentWayItem(
				object.getString("payment_id"),
				object.getString("payment_name"),
				object.getString("activity_url"),
				object.getString("activity_describe"),
				object.getString("activity_describe_title"),
				object.getString("payment_url"),
				object.getInt("sort"));
		return paymentWayItem;
	}
}
