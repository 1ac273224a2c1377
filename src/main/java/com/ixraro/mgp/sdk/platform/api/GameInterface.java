/*
 * Declares the calls game code makes into the platform: setup, login and verification, role and
 * server reports, payments, account screens, plugin and channel passthrough, HTTP requests and
 * permission prompts. Apart from apiAvailable and pluginAvailable, every method returns void.
 */
package com.ixraro.mgp.sdk.platform.api;

import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.bean.Goods;

import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏调用接口，结果经 initSDK 传入的 OnResultCallback 返回
 */
public interface GameInterface {

    void initSDK(OnResultCallback callback);

    void login();

    void showBindingView();

    void isAuthention();

    void otherVerify(String extendinfo);

    void tokenVerify(boolean success, String gameUid, String channelOid, String accessToken);

    void enterServer(int serverId, String serverName);

    void gameStarted(String roleId, String roleName, int roleLevel, String partyName, int balance, int vipLevel, long roleCreateTime);

    void getHost();

    void goodsData();

    void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime);

    void roleUpgrade(int newRoleLevel);

    void replaceOrder();

    boolean apiAvailable(int code);

    /**
     * The enum counterpart of apiAvailable(int). Each ApiCode carries its int through getCode, so
     * EXIT gives 2.
     */
    boolean apiAvailable(ApiCode apiCode);

    void payHistory(int page, int pageSize);

    void payHistoryView();

    /**
     * Unlike the pay overloads, this takes an explicit totalPrice alongside the goods id.
     */
    void payWilful(String goodsId, double totalPrice, String pushInfo, int balance, int vipLevel);

    void pay(String goodsId, String pushInfo, int balance, int vipLevel);

    void pay(Goods goods, int balance, int vipLevel);

    void logout();

    void exit();

    void userCenter();

    void switchUser();

    void serviceCenter();

    void gameEvent(String eventId);

    void fps(int fps);

    void killGame();

    void showToast(String toast);

    /**
     * args is varargs, so it may be empty, or null if a caller passes a null array.
     */
    void currencyReqMet(String pluginid, String methodname, String... args);

    void currencyReqMetJson(String pluginid, String methodname, String json);

    void channelExtend(String channelId, String json);

    boolean pluginAvailable(String pluginName);

    void callFunctionBaas(int requestMode, String url, String label, boolean isDefaultParams,
                          Map<String, String> headParams, JSONObject requestParams, boolean isUseToken);

    void baasTokenVerify(boolean isSuccess);

    /**
     * Takes four dialog texts and a flag, then any number of permission names, including none.
     */
    void permissionReRequest(String viewTitle, String viewMessage, String viewCancel,
                             String viewSetting, boolean constantRequest, String... permissions);
}
