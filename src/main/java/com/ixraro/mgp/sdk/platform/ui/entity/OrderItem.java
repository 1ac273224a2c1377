/*
 * Value object built from one JSON record; toJson copies five fields by name with optString, so a
 * missing key yields an empty string instead of an exception. There are no setters, so values stay
 * as parsed.
 */
package com.ixraro.mgp.sdk.platform.ui.entity;

import org.json.JSONObject;

/**
 * 一条充值记录（order/query.json 的一项：order_id, goods_name, goods_price, create_date, order_status_msg）
 */
public class OrderItem {

    private String order_id;
    private String goods_name;
    private String goods_price;
    private String create_date;
    private String order_status_msg;

    public static OrderItem toJson(JSONObject json) {
        OrderItem item = new OrderItem();
        item.order_id = json.optString("order_id");
        item.goods_name = json.optString("goods_name");
        // The price stays the raw JSON string; no numeric parsing happens here.
        item.goods_price = json.optString("goods_price");
        item.create_date = json.optString("create_date");
        item.order_status_msg = json.optString("order_status_msg");
        return item;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getOrder_status_msg() {
        return order_status_msg;
    }
}
