/*
 * Static entry points that Unity script code calls over the Java bridge; almost every method
 * passes its arguments unchanged to the platform game object returned by PlatformGame.game(). The
 * only state is the result callback: setCallback stores it and initSDK hands it to the platform,
 * so setCallback has to run before initSDK or the platform receives null. Two methods do their own
 * work before forwarding. The long pay overload builds a Goods object from flat parameters.
 * callFunctionBaas parses its JSON strings into a header map and a data object.
 */
package com.ixraro.mgp.sdk.platform.api.unity;

import android.text.TextUtils;

import com.ixraro.mgp.sdk.platform.PlatformGame;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBridge {

    /**
     * Null until setCallback runs; UnityActivity.onCreate sets it to a callback that forwards each
     * result to Unity.
     */
    private static OnResultCallback callback = null;

    public static void setCallback(OnResultCallback callback) {
        GameBridge.callback = callback;
    }

    public static void initSDK() {
        // Hands over the callback stored at this moment; a later setCallback changes the field but
        // not the object already passed.
        PlatformGame.game().initSDK(callback);
    }

    public static void login() {
        PlatformGame.game().login();
    }

    public static void tokenVerify(boolean isSuccess, String cyid, String cysid, String err_msg) {
        PlatformGame.game().tokenVerify(isSuccess, cyid, cysid, err_msg);
    }

    public static void enterServer(int serverId, String serverName) {
        PlatformGame.game().enterServer(serverId, serverName);
    }

    public static void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int gameBalance, int vipLevel, long roleCreateTime) {
        PlatformGame.game().gameStarted(roleId, roleName, roleLevel, partyName, gameBalance, vipLevel, roleCreateTime);
    }

    public static void getHost() {
        PlatformGame.game().getHost();
    }

    public static void goodsData() {
        PlatformGame.game().goodsData();
    }

    public static void isAuthention() {
        PlatformGame.game().isAuthention();
    }

    public static void showBindingView() {
        PlatformGame.game().showBindingView();
    }

    public static void otherVerify(String extendsinfo) {
        PlatformGame.game().otherVerify(extendsinfo);
    }

    public static void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime) {
        PlatformGame.game().roleCreate(roleId, roleName, roleLevel, roleCreateTime);
    }

    public static void roleUpgrade(int newRoleLevel) {
        PlatformGame.game().roleUpgrade(newRoleLevel);
    }

    public static void replaceOrder() {
        PlatformGame.game().replaceOrder();
    }

    /**
     * Together with pluginAvailable, one of the two methods here that return a value, so Unity
     * gets this answer synchronously.
     */
    public static boolean apiAvailable(int apiCode) {
        return PlatformGame.game().apiAvailable(apiCode);
    }

    public static void payHistory(int start, int count) {
        PlatformGame.game().payHistory(start, count);
    }

    public static void payHistoryView() {
        PlatformGame.game().payHistoryView();
    }

    public static void payWilful(String prodrop_id, double price, String extendsInfo, int gameBalance, int vipLevel) {
        PlatformGame.game().payWilful(prodrop_id, price, extendsInfo, gameBalance, vipLevel);
    }

    public static void pay(String prodrop_id, String extendsInfo, int gameBalance, int vipLevel) {
        PlatformGame.game().pay(prodrop_id, extendsInfo, gameBalance, vipLevel);
    }

    /**
     * Lets Unity pay without building a Java object: name, count, extension info, currency and
     * price go to the Goods constructor, and icon URL, description, tags and is_addition go
     * through the chained setters.
     */
    public static void pay(String prodrop_name, int prodrop_num, String extendsInfo, String currency, double price, String prodrop_desc_url, String prodrop_desc, String tags, int is_addition, int gameBalance, int vipLevel) {
        Goods goods = new Goods(prodrop_name, prodrop_num, extendsInfo, currency, price);
        goods.setGoodsIcon(prodrop_desc_url).setGoodsDescribe(prodrop_desc).setPushInfo(tags).setType(is_addition);
        PlatformGame.game().pay(goods, gameBalance, vipLevel);
    }

    public static void exit() {
        PlatformGame.game().exit();
    }

    public static void logout() {
        PlatformGame.game().logout();
    }

    public static void switchUser() {
        PlatformGame.game().switchUser();
    }

    public static void userCenter() {
        PlatformGame.game().userCenter();
    }

    public static void serviceCenter() {
        PlatformGame.game().serviceCenter();
    }

    public static void gameEvent(String eventName) {
        PlatformGame.game().gameEvent(eventName);
    }

    public static void killGame() {
        PlatformGame.game().killGame();
    }

    public static void fps(int fps) {
        PlatformGame.game().fps(fps);
    }

    public static void showToast(String info) {
        PlatformGame.game().showToast(info);
    }

    public static void currencyReqMet(String pluginid, String metName, String... args) {
        PlatformGame.game().currencyReqMet(pluginid, metName, args);
    }

    public static void currencyReqMetJson(String pluginid, String metName, String jsonStr) {
        PlatformGame.game().currencyReqMetJson(pluginid, metName, jsonStr);
    }

    public static void channelExtend(String pluginid, String extendsinfo) {
        PlatformGame.game().channelExtend(pluginid, extendsinfo);
    }

    public static boolean pluginAvailable(String pluginId) {
        return PlatformGame.game().pluginAvailable(pluginId);
    }

    /**
     * A null or empty JSON string leaves the matching argument null for the platform. A malformed
     * string makes JSONObject throw JSONException, whose stack trace is printed, and the platform
     * call is then skipped.
     */
    public static void callFunctionBaas(int httpMethod, String functionName, String commentId, boolean userToken, String headParamsJsonStr, String dataJsonStr, boolean detectionAble) {

        PlatformLog.dd("Unity callFunctionBaas() -> start");

        Map<String, String> headParams = null;
        JSONObject data = null;

        try {

            //            ①.头部特殊参数
            if (!TextUtils.isEmpty(headParamsJsonStr)) {
                JSONObject headParamsJson = new JSONObject(headParamsJsonStr);
                // JsonToMap takes its work from a stack, so the root object is pushed first.
                Stack<JSONObject> stObject = new Stack<JSONObject>();
                stObject.push(headParamsJson);
                Map<String, String> resultMap = new HashMap<String, String>();
                headParams = JsonToMap(stObject, resultMap);
            }
//           ②.接口参数

            if (!TextUtils.isEmpty(dataJsonStr)) {
                data = new JSONObject(dataJsonStr);
            }

            PlatformGame.game().callFunctionBaas(httpMethod, functionName, commentId, userToken, headParams, data, detectionAble);
            PlatformLog.dd("Unity callFunctionBaas() -> Complete");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Flattens a JSON object into one string map: nested objects are pushed and handled by a
     * recursive call that writes into the same map, so their keys land at the top level. For
     * example {"a":"1","b":{"c":"2"}} yields {a=1, c=2}; key b is dropped, and a nested key equal
     * to an outer one overwrites whichever was put first. Each leaf must be a JSON string, since
     * any other value makes the cast throw ClassCastException, which callFunctionBaas does not
     * catch.
     */
    private static Map<String, String> JsonToMap(Stack<JSONObject> stObj, Map<String, String> mapR) throws IOException, JSONException {
        if (stObj == null && stObj.pop() == null) {
            mapR = null;
        } else {
            JSONObject json = stObj.pop();
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = json.get(key);
                if (value instanceof JSONObject) {
                    // The recursive call pops exactly this object, so the stack is back to its
                    // previous state when it returns.
                    stObj.push((JSONObject) value);
                    JsonToMap(stObj, mapR);
                } else {
                    mapR.put(key, (String) value);
                }
            }
        }
        return mapR;
    }


    public static void permissionReRequest(String viewTitle, String viewMessage, String viewCancel, String viewSetting, boolean isRequest, String... args) {
        PlatformGame.game().permissionReRequest(viewTitle, viewMessage, viewCancel, viewSetting, isRequest, args);
    }


}
