/*
 * Serializable product record, so it can be carried in a Bundle or Intent. Values are set by the
 * constructor, and only the price can be changed afterwards.
 */
package com.ixraro.mgp.sdk.mbi.payment.bean;

import java.io.Serializable;

/**
 * 商品信息
 */
public class GoodsItem implements Serializable {

	private String goods_id;
	private String goods_name;
	private double goods_price;
	private String goods_describe;
	private String goods_number;
	private String goods_icon;
	private String goods_register_id;
	private int type;

	public GoodsItem(String goodsId, String goodsName, double goodsPrice, String goodsDescribe, String goodsNumber,
			String goodsIcon, String goodsRegisterId, int type) {
		this.goods_id = goodsId;
		this.goods_name = goodsName;
		this.goods_price = goodsPrice;
		this.goods_describe = goodsDescribe;
		this.goods_number = goodsNumber;
		this.goods_icon = goodsIcon;
		this.goods_register_id = goodsRegisterId;
		this.type = type;
	}

	public String getGoods_name() {
		return goods_name;
	}

	/** 价格的字符串形式，如 6.0 */
	public String getGoods_price() {
		// String.valueOf on a double: 6 gives "6.0", 12.5 gives "12.5", and 10000000 gives
		// "1.0E7".
		return String.valueOf(goods_price);
	}

	public void setGoods_price(double goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_register_id() {
		return goods_register_id;
	}
}
