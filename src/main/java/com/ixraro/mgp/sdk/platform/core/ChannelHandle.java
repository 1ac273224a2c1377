/*
 * Turns the outcome of each SDK operation (init, goods query, login, account switch, payment,
 * order verification, host lookup, logout, exit, permissions, Baas login and plugin events) into
 * one JSON string and hands it to the game's OnResultCallback. A shared singleton is filled by
 * init() with the config, game info, dispatcher, Cmbi, Baas data and callback, and init() must run
 * first. Most public events first notify the PluginDispatcher when it is set, then build a string
 * shaped as {"state_code","message","data"} and pass it to callBackResult, which moves delivery
 * onto the main thread. Payment success is not reported directly but starts server-side order
 * verification. Login, switch-user and cancel results go through the set/Baas helpers, which may
 * swap them for a Baas token request or a Baas failure.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;
import com.ixraro.mgp.sdk.platform.utils.DesUtil;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道,对GameInterface的每个接口触发之后的结果处理
 */
public class ChannelHandle {

    /**
     * Eagerly created singleton returned by getHandle(); all result routing shares this one
     * instance and the fields set by init().
     */
    private static final ChannelHandle CHANNEL_HANDLE = new ChannelHandle();

    private Cmbi cmbi;

    private GameInfo gameInfo;

    private PlatformConfig config;

    private GameBaas gameBaas;

    private OnResultCallback callback;

    private Application mApplication;

    private PluginDispatcher dispatcher;

    /**
     * Bound to the main looper, so posted runnables run on the UI thread no matter which thread
     * posted them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());//消息队列 主线程

    public static ChannelHandle getHandle() {
        return CHANNEL_HANDLE;
    }

    /**
     * 初始化参数
     */
    protected ChannelHandle init(Application application, PlatformConfig config,
                                 GameInfo gameInfo, PluginDispatcher dispatcher, Cmbi cmbi,
                                 GameBaas gameBaas, OnResultCallback callback) {
        // Overwrites every dependency on each call; callback, config, gameInfo and cmbi are
        // dereferenced without null checks by the result and builder methods, so those must be set
        // before any event is reported.
        this.cmbi = cmbi;
        this.config = config;
        this.gameInfo = gameInfo;
        this.gameBaas = gameBaas;
        this.callback = callback;
        this.mApplication = application;
        this.dispatcher = dispatcher;

        return this;
    }

    /**
     * Delivers resultData to the game on the main thread: if the calling thread's id is 1 the
     * callback runs inline, otherwise it is posted to the main-looper handler and runs later,
     * after this method has returned.
     */
    private void callBackResult(final String resultData) {
        PlatformLog.d("callBackResult = " + resultData);
        if (Thread.currentThread().getId() == 1) {
            callback.onResult(resultData);
        } else {
            PlatformLog.d("callBackResult(),this is work thread,post to main thread");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(resultData);
                }
            });
        }
    }

    /**
     * 初始化成功
     */
    public void initSuccess() {
        if (dispatcher != null) {
            dispatcher.initSuccess();
        }
        String resultData = getCommonResult(ResultCode.INIT_SUCCESS, new JSONObject());
        // The config records the init outcome before the game's callback runs or is posted.
        config.initSuccess();
        callBackResult(resultData);
    }

    /**
     * 初始化失败
     */
    public void initFailed() {
        if (dispatcher != null) {
            dispatcher.initFailed();
        }
        String resultData = getCommonResult(ResultCode.INIT_FAILED, new JSONObject());
        config.initFailed();
        callBackResult(resultData);
    }

    /**
     * 初始化失败
     */
    public void initFailed(int errCode, String message) {
        if (dispatcher != null) {
            dispatcher.initFailed();
        }
        // The data object carries the caller's err_code and message, for example
        // {"err_code":-1,"message":"timeout"}, while the top-level message still comes from
        // ResultCode.INIT_FAILED.
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("err_code", errCode);
            obj.put("message", message);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        String resultData = getCommonResult(ResultCode.INIT_FAILED, obj);
        config.initFailed();
        callBackResult(resultData);
    }


    /**
     * 查询商品列表成功
     */
    void goodsDataSuccess(JSONArray jsonArray) {
        // The array passes through unchanged as the data field; goodsDataFailed sends an empty
        // array instead.
        callBackResult(getCommonResult(ResultCode.GOODS_SUCCESS, jsonArray));

    }

    /**
     * 查询商品列表失败
     */
    void goodsDataFailed() {
        callBackResult(getCommonResult(ResultCode.GOODS_FAILED, new JSONArray()));

    }

    /**
     * 登录成功
     */
    public void loginSuccess(Bundle loginResult) {
        if (dispatcher != null) {
            dispatcher.loginSuccess(loginResult);
        }
        String resultData;
        // A null Bundle is reported with the LOGIN_FAILED code, yet it still goes through
        // setBaasSuccess, so with Baas login enabled a Baas token request is still made.
        if (loginResult != null) {
            PlatformLog.d(loginResult.toString());
            PlatformLog.dd("Login success");
            resultData = buildLoginResult(ResultCode.LOGIN_SUCCESS, loginResult);
        } else {
            resultData = buildLoginResult(ResultCode.LOGIN_FAILED, null);
            PlatformLog.ee("Login success，but result Bundle is null");
        }
        // Rather than calling back directly, this lets the Baas setting decide whether the game
        // receives this login result or the result of a Baas token request.
        setBaasSuccess(resultData);
    }

    /**
     * 登录失败
     */
    public void loginFailed() {
        if (dispatcher != null) {
            dispatcher.loginFailed();
        }
        String resultData = buildLoginResult(ResultCode.LOGIN_FAILED, null);
        setBaasFailed(resultData);
    }

    /**
     * 登录取消
     */
    public void loginCancel() {
        if (dispatcher != null) {
            dispatcher.loginCancel();
        }
        // With Baas login enabled the game gets a Baas failure (60021) instead of this
        // LOGIN_CANCEL result.
        setBaasCancel(buildLoginResult(ResultCode.LOGIN_CANCEL, null));
    }

    public void authState(Bundle bundle) {
        // Bundle.getBoolean returns false when "resuleState" is absent; the result always uses
        // AUTH_SUCCESS, with the boolean as the whole data value.
        callBackResult(buildAuthResult(ResultCode.AUTH_SUCCESS, bundle.getBoolean("resuleState")));
    }

    /**
     * 切换成功
     */
    public void switchUserSuccess(Bundle loginResult) {
        if (dispatcher != null) {
            dispatcher.switchUserSuccess(loginResult);
        }
        if (loginResult != null) {
            PlatformLog.d(loginResult.toString());
            String resultData = buildLoginResult(ResultCode.SWITCH_USER_SUCCESS, loginResult);

            // The stored user id is cleared before the new account's result is sent.
            if (mApplication != null) {
                MbiNumberSharePreUtils.getInstance(mApplication).setUserId("");
            }
            setBaasSuccess(resultData);
        } else {
            PlatformLog.ee("SwitchUser success，but result Bundle is null");
            // The dispatcher was already told of success above, so on this path it also receives
            // switchUserFailed.
            switchUserFailed();
        }
    }

    /**
     * 切换失败
     */
    public void switchUserFailed() {
        if (dispatcher != null) {
            dispatcher.switchUserFailed();
        }
        String resultData = buildLoginResult(ResultCode.SWITCH_USER_FAILED, null);
        setBaasFailed(resultData);
    }

    /**
     * Shared by login and switch-user success.
     */
    private void setBaasSuccess(String resultData) {
        if (gameBaas != null) {
            // The Baas token is cleared on both branches, so a previous account's token never
            // survives a new login.
            gameBaas.setCyToken("");
        }
        if (gameBaas != null && gameBaas.isUseBaasLogin()) {
            // With Baas login the game is not called back here; resultData is handed to NetCenter
            // together with the Baas data.
            NetCenter.getInstance().requestBaasToken(gameBaas, resultData);
        } else {
            callBackResult(resultData);
        }
    }

    private void setBaasFailed(String resultData) {
        // With Baas login enabled, resultData is ignored and the game gets a Baas failure with
        // code 60020 and the Baas label.
        if (gameBaas != null && gameBaas.isUseBaasLogin()) {
            baasFailedResult((String) gameBaas.getLabel()
                    , ResultCode.BAASFAILED_60020.getCode()
                    , ResultCode.BAASFAILED_60020.getMessage());
        } else {
            callBackResult(resultData);
        }
    }

    private void setBaasCancel(String resultData) {
        // Same routing as setBaasFailed but with code 60021, so the game can tell a cancelled Baas
        // login from a failed one.
        if (gameBaas != null && gameBaas.isUseBaasLogin()) {
            baasFailedResult((String) gameBaas.getLabel()
                    , ResultCode.BAASFAILED_60021.getCode()
                    , ResultCode.BAASFAILED_60021.getMessage());
        } else {
            callBackResult(resultData);
        }
    }


    /**
     * 支付成功，但还得跟自己的服务端进行校验通讯，所以也属于异步操作
     */
    public void paySuccess(String orderId, Goods goods) {
        if (dispatcher != null) {
            dispatcher.paySuccess(orderId, goods);
        }
        // Only the register id and price of the Goods go into the verification request.
        paySuccess(orderId, goods.getGoodsRegisterId(), goods.getGoodsPrice());
    }

    /**
     * 支付成功，但还得跟自己的服务端进行校验通讯，所以也属于异步操作
     */
    public void paySuccess(String orderId, String goodsRegisterId, double goodsPrice) {
        // Creates the verification callback with this handle and the order details, then asks
        // NetCenter to verify the order for the game uid; nothing reaches the game from this
        // method itself.
        VerifyOrderImpl callback = new VerifyOrderImpl(this, gameInfo.getGameUid(), orderId, goodsRegisterId, goodsPrice);
        NetCenter.getInstance().requestVerifyOrder(gameInfo.getGameUid(), orderId, goodsRegisterId, goodsPrice, callback);
    }

    /**
     * 支付失败
     */
    public void payFailed(String orderId, Goods goods) {
        if (dispatcher != null) {
            dispatcher.payFailed(orderId, goods);
        }
        // Only the order id and price reach the game; the Goods object itself goes only to the
        // dispatcher.
        payFailed(orderId, goods.getGoodsPrice());
    }

    /**
     * 支付失败
     */
    public void payFailed(String orderId, double goodsPrice) {
        String resultData = buildPayResult(ResultCode.PAY_FAILED, orderId, goodsPrice);
        callBackResult(resultData);
    }

    /**
     * 支付取消
     */
    public void payCancel(String orderId, Goods goods) {
        if (dispatcher != null) {
            dispatcher.payCancel(orderId, goods);
        }
        payCancel(orderId, goods.getGoodsPrice());
    }

    /**
     * 支付取消
     */
    public void payCancel(String orderId, double goodsPrice) {
        String resultData = buildPayResult(ResultCode.PAY_CANCEL, orderId, goodsPrice);
        callBackResult(resultData);
    }


    /**
     * 订单校验成功
     */
    public void payVerifySuccess(String orderId, double goodsPrice) {
        if (dispatcher != null) {
            dispatcher.payVerifySuccess(orderId, goodsPrice);
        }
        // Among the methods here, this is the only one that builds a PAY_SUCCESS result.
        String resultData = buildPayResult(ResultCode.PAY_SUCCESS, orderId, goodsPrice);
        callBackResult(resultData);
    }


    /**
     * 订单校验失败
     */
    public void payVerifyFailed(String orderId, double goodsPrice) {
        if (dispatcher != null) {
            dispatcher.payVerifyFailed(orderId, goodsPrice);
        }
        // Uses the same PAY_FAILED code as payFailed, so by code alone the game cannot tell a
        // failed verification from a failed payment.
        String resultData = buildPayResult(ResultCode.PAY_FAILED, orderId, goodsPrice);
        callBackResult(resultData);
    }

    /**
     * 获取host成功
     */
    void hostSuccess(JSONObject jsonObject) {
        // The host data object becomes the data field unchanged.
        String resultStr = getCommonResult(ResultCode.HOST_SUCCESS, jsonObject);
        callBackResult(resultStr);
    }

    /**
     * 获取host失败
     */
    void hostFailed() {
        String resultStr = getCommonResult(ResultCode.HOST_FAILED, new JSONObject());
        callBackResult(resultStr);
    }

    /**
     * 登出
     */
    public void logout() {
        // Clears both the stored user id and the Baas token before telling the game; the
        // dispatcher is not notified.
        if (mApplication != null) {
            MbiNumberSharePreUtils.getInstance(mApplication).setUserId("");
        }
        if (gameBaas != null) {
            gameBaas.setCyToken("");
        }
        String resultData = getCommonResult(ResultCode.LOGOUT, new JSONObject());
        callBackResult(resultData);
    }


    /**
     * 获取历史订单数据成功
     */
    void payHistorySuccess(String data) {
        // data must be JSON array text; if parsing fails the game receives PAY_HISTORY_FAILED with
        // an empty array instead of the success code.
        try {
            callBackResult(getCommonResult(ResultCode.PAY_HISTORY_SUCCESS, new JSONArray(data)));
        } catch (JSONException e) {
            PlatformLog.ee(e);
            callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED, new JSONArray()));
        }
    }

    public void exitGame() {
        if (dispatcher != null) {
            dispatcher.exitGame();
        }
        // The dispatcher hears of the exit before the game's callback runs or is posted.
        callBackResult(getCommonResult(ResultCode.EXIT_GAME, new JSONObject()));
    }

    public void exitShowGameDialog() {
        if (dispatcher != null) {
            dispatcher.exitShowGameDialog();
        }
        callBackResult(getCommonResult(ResultCode.EXIT_GAME_DIALOG, new JSONObject()));
    }


    /**
     * 获取历史订单数据失败
     */
    void payHistoryFailed() {
        callBackResult(getCommonResult(ResultCode.PAY_HISTORY_FAILED, new JSONArray()));
    }


    /**
     * Envelope builder for array payloads. If a put throws, the exception is only logged and the
     * partly filled object is still serialized.
     */
    private String getCommonResult(ResultCode info, JSONArray jsonArray) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", info.getCode());
            obj.put("message", info.getMessage());
            obj.put("data", jsonArray);

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }

    /**
     * Object-payload variant; with a null jsonObject, org.json drops the data key, so the string
     * holds only state_code and message.
     */
    private String getCommonResult(ResultCode info, JSONObject jsonObject) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", info.getCode());
            obj.put("message", info.getMessage());
            obj.put("data", jsonObject);

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }

    /**
     * Places a bare boolean as data, for example {"state_code":…,"message":…,"data":true}; also
     * used by pluginResult(ResultCode, boolean).
     */
    private String buildAuthResult(ResultCode info, boolean authresult) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", info.getCode());
            obj.put("message", info.getMessage());
            obj.put("data", authresult);

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }

    /**
     * The price is sent as a string: paying 6 gives "price":"6.0", next to the game uid and the
     * order id in the data object.
     */
    private String buildPayResult(ResultCode info, String orderID, double goodsPrice) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", info.getCode());
            obj.put("message", info.getMessage());
            JSONObject e = new JSONObject();
            e.put("uid", gameInfo.getGameUid());
            e.put("order_id", orderID);
            e.put("price", String.valueOf(goodsPrice));
            obj.put("data", e);
        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }

    /**
     * With a Bundle, data holds validateInfo (the encrypted JSON of the Bundle's other entries
     * plus SDK fields) and the plain channel_id and opcode; with a null Bundle, data is an empty
     * object.
     */
    private String buildLoginResult(ResultCode info, Bundle result) {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("state_code", info.getCode());
            obj.put("message", info.getMessage());
            JSONObject e = new JSONObject();
            JSONObject data = new JSONObject();
            if (result != null) {
                Set<String> keySet = result.keySet();
                // Every Bundle entry except channel_id and opcode is copied into the object that
                // gets encrypted; those two are sent unencrypted below.
                for (Iterator<String> iterator = keySet.iterator(); iterator.hasNext(); ) {
                    String valInfo = iterator.next();
                    if (!"channel_id".equals(valInfo)
                            && !"opcode".equals(valInfo)) {
                        e.put(valInfo, result.get(valInfo));
                    }
                }
                // Appended after the Bundle entries, so a Bundle key named sdkversion, system or
                // gamechannel is overwritten by these values.
                e.put("sdkversion", config.getSdkConfig().getVersionName());
                e.put("system", "android");
                e.put("gamechannel", config.getParam().getCmbiChannelId());
                int retryCount = 0;
                String valInfo = "";
                // 加密失败时最多重试3次
                while (TextUtils.isEmpty(valInfo) && retryCount != 3) {
                    try {
                        DesUtil desUtil = new DesUtil();
                        valInfo = desUtil.encrypt(e.toString());
                    } catch (Exception ex) {
                        PlatformLog.e(ex);
                        retryCount++;
                    }
                }
                // If all three encryption attempts throw, validateInfo is the empty string.
                data.put("validateInfo", valInfo);
                // Bundle.getString returns null for a missing key, and org.json then leaves that
                // key out of data.
                data.put("channel_id", result.getString("channel_id"));
                data.put("opcode", result.getString("opcode"));
            }

            obj.put("data", data);

        } catch (Exception e) {
            PlatformLog.e(e);
        }
        return obj.toString();
    }


    /**
     * 注册按钮日志
     */
    public void registerBtnLog() {
        // Forwards straight to Cmbi, which init() must have set.
        cmbi.registerBtnLog();
    }

    /**
     * 注册日志
     */
    public void registerLog(String userId) {
        cmbi.registerLog(userId);
    }

    /**
     * 启动游戏的Activity
     */
    public static void launchGameActivity(Activity activity) {
        launchGameActivity(activity, null);
    }

    /**
     * 启动游戏的Activity
     */
    public static void launchGameActivity(Activity activity, String activityClass) {
        try {
            // Without an explicit class name, the "GameActivity" meta-data entry of the
            // application node is used.
            if (TextUtils.isEmpty(activityClass)) {
                ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                        activity.getPackageName(), PackageManager.GET_META_DATA);
                activityClass = info.metaData.getString("GameActivity");
            }
            if (TextUtils.isEmpty(activityClass)) {
                // A toast, not an exception, reports a missing class name; any other failure, such
                // as a missing meta-data bundle or an unknown class, ends in the catch below.
                Toast.makeText(activity, "游戏GameActivity没有配置，请检查Application节点的<meta-data>",
                        Toast.LENGTH_LONG).show();
            } else {
                PlatformLog.dd("GameActivity:" + activity);
                Intent intent = new Intent();
                intent.setClassName(activity, activityClass);
                activity.startActivity(intent);
                int in = ResourcesUtil.getAnim("splash_in");
                int out = ResourcesUtil.getAnim("splash_out");
                // Both animation ids must resolve (not -1), but only the enter animation is
                // applied; 0 means no exit animation.
                if (in != -1 && out != -1) {
                    activity.overridePendingTransition(in, 0);
                }
            }
        } catch (Exception e) {
            PlatformLog.ee("游戏Activity启动失败");
            e.printStackTrace();
        }
    }


    /**
     * 插件结果回调
     */
    public void pluginResult(ResultCode resultCode) {
        // Forwards a plugin's code with an empty data object; the other overloads attach an object
        // or a boolean.
        String resultData = getCommonResult(resultCode, new JSONObject());
        callBackResult(resultData);
    }

    /**
     * 插件结果回调
     */
    public void pluginResult(ResultCode resultCode, JSONObject jsonObject) {
        String resultData = getCommonResult(resultCode, jsonObject);
        callBackResult(resultData);
    }

    /**
     * 插件结果回调
     */
    public void pluginResult(ResultCode resultCode, boolean bool) {
        callBackResult(buildAuthResult(resultCode, bool));
    }

    public void baasSuccessResult(String label, String result) {
        try {
            // result must be JSON object text, and label is added to that object. If parsing
            // fails, the game gets the Baas failed result.
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.put("label", label);
            String resultData = getCommonResult(ResultCode.BAASSUCCESS, jsonObject);
            callBackResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
            baasFailedResult(label, ResultCode.BAASFAILED_60020.getCode(),
                    ResultCode.BAASFAILED_60020.getMessage());
        }
    }

    /**
     * Sends BAASFAILED whose data is {"errorCode":…,"error":…,"label":…}; if building the object
     * throws, nothing reaches the game.
     */
    public void baasFailedResult(String label, int errorCode, String error) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("errorCode", errorCode);
            jsonObject.put("error", error);
            jsonObject.put("label", label);
            String resultData = getCommonResult(ResultCode.BAASFAILED, jsonObject);
            callBackResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 运行时权限提权成功
     *
     * @param isAllAuth 部分授权成功、全部授权成功
     * @param granted   授权成功的列表字符串，如：[权限1,权限2]，分隔符是逗号（,）+空格（ ）
     */
    public void permissionSuccess(boolean isAllAuth, String granted) {
        // Sends both the raw list string and its parsed array; for an input shorter than two
        // characters the parser returns null, so grantedJson is left out.
        JSONObject object = new JSONObject();
        try {
            object.put("granted", granted);//授权成功的列表字符串
            object.put("grantedJson", ListStringToJson(granted));//授权成功的列表数组

            String resultData;
            // isAllAuth only selects the code: PERMISSION_SUCCESS for a full grant,
            // PERMISSION_SUCCESS_PART for a partial one.
            if (isAllAuth) {
                resultData = getCommonResult(ResultCode.PERMISSION_SUCCESS, object);
            } else {
                resultData = getCommonResult(ResultCode.PERMISSION_SUCCESS_PART, object);
            }
            callBackResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 运行时权限提权失败
     *
     * @param isForever true:用户拒绝并点击了不在提示按钮，false：用户拒绝，不算点击不在提示
     * @param denied 未授权的列表字符串，如：[权限1,权限2]，分隔符是逗号（,）+空格（ ）
     */
    public void permissionFailed(boolean isForever, String denied) {
        JSONObject object = new JSONObject();
        try {
            object.put("denied", denied);
            object.put("deniedJson", ListStringToJson(denied));

            String resultData;
            // isForever selects PERMISSION_FAILED_ISFOREVER, otherwise PERMISSION_FAILED is used.
            if (isForever) {
                resultData = getCommonResult(ResultCode.PERMISSION_FAILED_ISFOREVER, object);
            } else {
                resultData = getCommonResult(ResultCode.PERMISSION_FAILED, object);
            }
            callBackResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 运行时权限提权，用户点击拒绝，走取消逻辑
     *
     * @param deniedList 被拒绝的权限列表字符串
     */
    public void permissionCancel(String deniedList) {
        // Same payload shape as permissionFailed, but always reported with
        // PERMISSION_FAILED_CANCEL.
        JSONObject object = new JSONObject();
        try {
            object.put("denied", deniedList);//被拒绝的列表字符串
            object.put("deniedJson", ListStringToJson(deniedList));//被拒绝的列表数组
            String resultData = getCommonResult(ResultCode.PERMISSION_FAILED_CANCEL, object);
            callBackResult(resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 将权限列表List的字符串转化为字符串数组
     *
     * @param result 列表，如：[权限1,权限2]，分隔符是逗号（,）+空格（ ）
     * @return json数组
     */
    private JSONArray ListStringToJson(String result) {
        // Strips the first and last characters and splits on commas, trimming each part: "[A, B]"
        // becomes ["A","B"]. "[]" gives an array holding one empty string, and null, empty or
        // one-character input returns null.
        JSONArray jsonArray = null;
        if (TextUtils.isEmpty(result) || result.length() < 2) {
            return null;
        }
        String[] resultArray = result.substring(1, result.length() - 1).split(",");
        jsonArray = new JSONArray();
        for (int i = 0; i < resultArray.length; i++) {
            jsonArray.put(resultArray[i].trim());//trim()去掉空格
        }
        return jsonArray;
    }

    /**
     * 可扩展字段，配置后会通知客户端
     */
    public void channelExtendResult(String channelResult) {
        try {
            // The text must parse as a JSON object; if it does not, the exception is printed and
            // the game gets no callback.
            callBackResult(getCommonResult(ResultCode.CHANNEL_EXTEND, new JSONObject(channelResult)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
