/*
 * Wraps a list of Goods and converts it to and from a JSON array of objects with snake_case keys.
 * toJsonArray and toString write the same nine keys per item, and toJsonBean reads them back, so
 * all three must agree on key names. Round trips are not exact: a missing description comes back
 * as the goods name, a null game goods id comes back as an empty string, and pushInfo is not
 * carried.
 */
package com.ixraro.mgp.sdk.platform.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsList {

    /**
     * Stored as given; on a null list toJsonArray throws NullPointerException, while toString
     * catches it and returns the text of an empty array.
     */
    private List<Goods> data;

    public GoodsList(List<Goods> data) {
        this.data = data;
    }

    public List<Goods> getData() {
        return data;
    }

    public void setData(List<Goods> data) {
        this.data = data;
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (Goods e : this.data) {
            JSONObject obj = new JSONObject();
            try {
                // getGoodsDescribe returns the name when no description is set, so the name lands
                // under goods_describe.
                obj.put("goods_describe", e.getGoodsDescribe());
                obj.put("goods_icon", e.getGoodsIcon());
                obj.put("goods_id", e.getGoodsId());
                obj.put("goods_name", e.getGoodsName());
                obj.put("goods_number", e.getGoodsNumber());
                obj.put("goods_price", e.getGoodsPrice());
                obj.put("goods_register_id", e.getGoodsRegisterId());
                obj.put("type", e.getType());
                //可选字段
                obj.put("game_goods_id", e.getGameGoodsId());
            } catch (JSONException e1) {
                // A failure is only logged; the partly filled object is still added to the array
                // below.
                e1.printStackTrace();
            }
            jsonArray.put(obj);
        }
        return jsonArray;
    }

    @Override
    public String toString() {
        JSONArray jsonArray = new JSONArray();
        // The try wraps the whole loop, so one failure stops the remaining goods from being
        // written, unlike toJsonArray, which keeps going.
        try {
            for (Goods e : this.data) {
                JSONObject obj = new JSONObject();
                obj.put("goods_describe", e.getGoodsDescribe());
                obj.put("goods_icon", e.getGoodsIcon());
                obj.put("goods_id", e.getGoodsId());
                obj.put("goods_name", e.getGoodsName());
                obj.put("goods_number", e.getGoodsNumber());
                obj.put("goods_price", e.getGoodsPrice());
                obj.put("goods_register_id", e.getGoodsRegisterId());
                obj.put("type", e.getType());
                //可选字段
                obj.put("game_goods_id", e.getGameGoodsId());
                jsonArray.put(obj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    /**
     * Required keys use get methods that throw JSONException when absent or of the wrong type;
     * only game_goods_id uses optString, which yields "" when the key is missing.
     */
    public static List<Goods> toJsonBean(String data) throws JSONException {
        List<Goods> list = new ArrayList<>();
        JSONArray arr = new JSONArray(data);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject obj = arr.getJSONObject(i);
            Goods e = new Goods(
                    obj.getString("goods_name"),
                    obj.getInt("goods_number"),
                    obj.getString("goods_id"),
                    obj.getString("goods_register_id"),
                    obj.getDouble("goods_price"));
            e.setGoodsDescribe(obj.getString("goods_describe"))
                    .setGoodsIcon(obj.getString("goods_icon"))
                    .setType(obj.getInt("type"))
                    .setGameGoodsId(obj.optString("game_goods_id"));
            list.add(e);
        }
        return list;
    }
}
