/*
 * Order record built from JSON by json2Entity and moved between Android components as a
 * Parcelable. There are no setters, so fields are filled only by json2Entity and createFromParcel.
 */
package com.ixraro.mgp.sdk.mbi.cts.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *充值订单信息
 */
public class OrderInfo implements Parcelable {
	private String order_id;// 订单号
	private String goods_name;// 商品名称
	private double goods_price;// 金额（元）
	private String create_date;// yyyy-MM-dd HH:mm:ss
	private int order_status;// 订单状态 0-6
	private String order_status_msg;// 订单状态说明

	public String getOrder_id() {
		return order_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public double getGoods_price() {
		return goods_price;
	}

	public String getCreate_date() {
		return create_date;
	}

	public int getOrder_status() {
		return order_status;
	}

	public String getOrder_status_msg() {
		return order_status_msg;
	}

	/**
	 * Every key is required: getString, getDouble and getInt throw JSONException when a key is
	 * missing or cannot be converted, e.g. a goods_price of "abc".
	 */
	public static OrderInfo json2Entity(String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		OrderInfo info = new OrderInfo();
		info.order_id = jsonObject.getString("order_id");
		info.goods_name = jsonObject.getString("goods_name");
		// getDouble also accepts a numeric string such as "6.00", giving 6.0.
		info.goods_price = jsonObject.getDouble("goods_price");
		info.create_date = jsonObject.getString("create_date");
		info.order_status = jsonObject.getInt("order_status");
		info.order_status_msg = jsonObject.getString("order_status_msg");
		return info;
	}

	@Override
	public int describeContents() {
		// 0 means no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel's read order field for field; a new field
		// has to be added at the same position in both.
		dest.writeString(order_id);
		dest.writeString(goods_name);
		dest.writeDouble(goods_price);
		dest.writeString(create_date);
		dest.writeInt(order_status);
		dest.writeString(order_status_msg);
	}

	public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
		@Override
		public OrderInfo createFromParcel(Parcel in) {
			OrderInfo info = new OrderInfo();
			info.order_id = in.readString();
			info.goods_name = in.readString();
			info.goods_price = in.readDouble();
			info.create_date = in.readString();
			info.order_status = in.readInt();
			info.order_status_msg = in.readString();
			return info;
		}

		@Override
		public OrderInfo[] newArray(int size) {
			return new OrderInfo[size];
		}
	};
}
