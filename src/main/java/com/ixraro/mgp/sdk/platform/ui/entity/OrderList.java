/*
 * Converts a JSON array into a list of OrderItem, one per element in order; an empty array gives
 * an empty list, and an element that is not a JSON object makes getJSONObject throw JSONException.
 */
package com.ixraro.mgp.sdk.platform.ui.entity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页充值记录
 */
public class OrderList {

    private List<OrderItem> data = new ArrayList<OrderItem>();

    public static OrderList toJson(JSONArray array) throws JSONException {
        OrderList list = new OrderList();
        for (int i = 0; i < array.length(); i++) {
            list.data.add(OrderItem.toJson(array.getJSONObject(i)));
        }
        return list;
    }

    public List<OrderItem> getData() {
        return data;
    }
}
