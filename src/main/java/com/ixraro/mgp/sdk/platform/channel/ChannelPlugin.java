/*
 * Static helpers that send account, purchase and role events to the "CYTouTiaoPlugin" target
 * through PlatformGame.game(). Register and purchase data go as JSON strings; the user ID, role ID
 * and role level go as plain strings.
 */
package com.ixraro.mgp.sdk.platform.channel;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.bean.Goods;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPlugin {
    public static void TouTiaoRegister(String method,String oid,boolean is_success){
        JSONObject object = new JSONObject();
        try {
            object.put("method",method);
            object.put("is_success",is_success);
            object.put("oid",oid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A successful register first sets the user unique ID to the oid, so that ID is in place
        // before the register event is sent.
        if (is_success){
            TouTiaoUserUniqueID(oid);
        }
        PlatformGame.game().currencyReqMetJson("CYTouTiaoPlugin","setRegister",object.toString());
    }

    public static void TouTiaoPurchase(Goods goods,boolean is_success){
        JSONObject object = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so content_type and currency
            // are absent from the sent JSON.
            object.put("content_type",null);
            object.put("content_name",goods.getGoodsName());
            object.put("content_id",goods.getGoodsRegisterId());
            object.put("content_num",goods.getGoodsNumber());
            object.put("payment_channel",goods.getType()+"");
            object.put("currency",null);
            object.put("is_success",is_success);
            // The int cast keeps only the integer part of a fractional price.
            object.put("currency_amount",(int)goods.getGoodsPrice());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PlatformGame.game().currencyReqMetJson("CYTouTiaoPlugin","setPurchase",object.toString());
    }

    public static void TouTiaoUserUniqueID(String oid){

        // A null oid is passed through unchanged, which is how logout clears the ID.
        PlatformGame.game().currencyReqMet("CYTouTiaoPlugin","setUserUniqueID",oid);
    }

    public static void TouTiaoRoleCreate(String roleId){
        PlatformGame.game().currencyReqMet("CYTouTiaoPlugin","roleCreate",roleId);
    }

    public static void TouTiaoRoleUpdate(int roleLevel){
        // The level is sent as its decimal string, for example 12 becomes "12".
        PlatformGame.game().currencyReqMet("CYTouTiaoPlugin","roleUpdate",""+roleLevel);
    }
}
