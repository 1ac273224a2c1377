/*
 * Implements the game-facing SDK interface by checking the configuration, recording each call with
 * the cmbi plugin, updating the shared GameInfo, and forwarding the call to the PluginDispatcher.
 * The class is a Handler on the main looper, so a call made on a thread whose id isn't 1 is posted
 * to that looper. initSDK must run first: once permissions are granted it builds the ChannelHandle
 * that receives init, host, goods, payment, history and baas results. goodsData fills the two
 * goods caches that the goodsId-based pay methods read. An order is created through NetCenter
 * before the dispatcher starts the channel payment.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.baas.impl.BaasImpl;
import com.ixraro.mgp.sdk.baas.interfaces.OnBaasCallback;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.OnResultCallback;
import com.ixraro.mgp.sdk.platform.api.PermissionsInterface;
import com.ixraro.mgp.sdk.platform.api.code.ApiCode;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.bean.GoodsList;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.HOST;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.network.listener.OnRequestListener;
import com.ixraro.mgp.sdk.platform.permission.PlatformPermissions;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;
import com.ixraro.mgp.sdk.update.Update;
import com.ixraro.mgp.sdk.update.info.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameImpl extends Handler implements GameInterface {

    private final Application application;
    private final PlatformConfig config;
    private final GameInfo gameInfo;
    private final PluginDispatcher dispatcher;

    private final GameBaas gameBaas;
    /**
     * Assigned only in init(), so methods that report through this handle expect initSDK to have
     * reached that point first.
     */
    private ChannelHandle mChannelHandle;

    /**
     * Holds only goods of type 3, keyed by goods id, and only payWilful reads it. Each successful
     * goodsData response rebuilds it from scratch.
     */
    private final Map<String, Goods> wilfulGoodsMap = new HashMap<>();
    /**
     * Holds every goods item from the last successful goodsData response, keyed by goods id,
     * type-3 items included; pay(goodsId, ...) reads it. If an id repeats, the later entry
     * replaces the earlier one.
     */
    private final Map<String, Goods> normalGoodsMap = new HashMap<>();

    public GameImpl(Application application, PlatformConfig config, GameInfo gameInfo, PluginDispatcher dispatcher, GameBaas mGameBaas) {
        // Binding to the main looper makes every post() below run on the UI thread, whichever
        // thread built this object.
        super(Looper.getMainLooper());
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        this.dispatcher = dispatcher;
        this.gameBaas = mGameBaas;
    }

    @Override
    public void initSDK(final OnResultCallback callback) {
        PlatformLog.dd("initSDK() -> Start");
        // Nothing else in initSDK happens until the permission request reports success. Only the
        // success path is handled here, so the callback hears nothing from this method until
        // onSuccessResult runs.
        PlatformPermissions.initPermissionsRequest(dispatcher.getActivity(), new PermissionsInterface() {
            @Override
            public void onSuccessResult() {
                PlatformLog.dd("initSDK() -> Permissions Success");
                // 6.0以上系统初始化cmbi插件
                if (SystemUtils.targetSdkIsOverMarshmallow(application)) {
                    dispatcher.initCmbiPlugin(application, config, gameInfo, true);
                }
                // The initSDK call is recorded only after permissions are granted, and before
                // init() is run or scheduled.
                dispatcher.getCmbiPlugin().sdkInterface("initSDK", "");
                // Thread id 1 is treated as the main thread. Any other thread posts init() through
                // this main-looper Handler, so channel setup and UI work run there.
                if (Thread.currentThread().getId() == 1) {
                    init(callback);
                } else {
                    PlatformLog.d("initSDK(),this is work thread,post to main thread");
                    post(new Runnable() {
                        @Override
                        public void run() {
                            init(callback);
                        }
                    });
                }
            }
        });
    }

    private void init(final OnResultCallback callback) {
        // The ChannelHandle is created before the config and network checks, so even those early
        // failures reach the game's callback through initFailed.
        mChannelHandle = ChannelHandle.getHandle().init(application, config, gameInfo, dispatcher, dispatcher.getCmbiPlugin(), gameBaas, callback);
        // 保存当前的Activity
        gameBaas.setActivity(dispatcher.getActivity());
        // 初始化保存用户ID为空
        MbiNumberSharePreUtils.getInstance(application).setUserId("");
        // A null config yields code 4010 and a missing network yields 4013. In both cases no
        // update request is sent and the channel is never initialised.
        if (config == null) {
            PlatformLog.ee("SDK初始化失败：Config为NULL");
            mChannelHandle.initFailed(ResultCode.INIT_FAILED_4010.getCode(), ResultCode.INIT_FAILED_4010.getMessage());
        } else if (!NetWorkUtils.isNetworkConnected(application)) {
            PlatformLog.ee("SDK初始化失败：网络出错");
            mChannelHandle.initFailed(ResultCode.INIT_FAILED_4013.getCode(), ResultCode.INIT_FAILED_4013.getMessage());
        } else {
            // 新的mbi开关设置
            NetCenter.getInstance().requestUpdate(new OnRequestListener<UpdateInfo>() {
                @Override
                public void onSuccess(UpdateInfo result) {
                    // An exception from reading the result or from starting the update flow is
                    // reported as 4012. Exceptions from the channel's own initSDK are caught
                    // separately below as 4016.
                    try {
                        // Persists the server's cmbi switch as the new-mbi flag before the update
                        // flow starts.
                        if (result.getCmbi_switch()) {
                            MbiNumberSharePreUtils.getInstance(application).setNewMbiSwicth(true);
                        } else {
                            MbiNumberSharePreUtils.getInstance(application).setNewMbiSwicth(false);
                        }
                        // 执行相应的更新操作
                        Update.getInstance().start(dispatcher.getActivity(), result);
                        int update_level = result.getUpdate_level();
                        // An update level of 2 skips channel initialisation entirely, and this
                        // method reports nothing further to the callback in that case. Any other
                        // level, for example 0 or 1, goes on to the channel's initSDK with the
                        // shared handle.
                        if (2 != update_level) {
                            try {
                                dispatcher.getChannel().initSDK(mChannelHandle);
                            } catch (Exception e) {
                                PlatformLog.ee("SDK初始化失败：渠道初始化异常");
                                mChannelHandle.initFailed(ResultCode.INIT_FAILED_4016.getCode(), ResultCode.INIT_FAILED_4016.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        PlatformLog.ee(e);
                        PlatformLog.ee("SDK初始化失败：强更异常");
                        mChannelHandle.initFailed(ResultCode.INIT_FAILED_4012.getCode(), ResultCode.INIT_FAILED_4012.getMessage());
                    }
                }

                @Override
                public void onFailed(String message) {
                    // Code 4011 is paired with the server's message rather than the ResultCode
                    // text.
                    PlatformLog.ee("SDK初始化失败：是否强更协议失败", message);
                    mChannelHandle.initFailed(ResultCode.INIT_FAILED_4011.getCode(), message);
                }

                @Override
                public void onFinish() {
                }
            });
        }
        // This is logged before the asynchronous update request has answered, so it doesn't mean
        // initialisation succeeded.
        PlatformLog.dd("initSDK() -> Complete");
    }

    @Override
    public void login() {
        // When a GameBaas exists, the no-argument login always clears the baas-login flag, so a
        // plain login runs with baas login turned off.
        if (gameBaas != null) {
            // 不使用baas登录
            gameBaas.setUseBaasLogin(false);
        }
        doLogin();
    }

    /**
     * callFunctionBaas uses this overload to start a login with baas enabled. Unlike login(), it
     * dereferences gameBaas without a null check.
     */
    public void login(boolean isUserBaas) {
        gameBaas.setUseBaasLogin(isUserBaas);
        doLogin();
    }

    private void doLogin() {
        PlatformLog.dd("login() -> Start");
        // Stops when config is missing or not initialised; by then isInitFailed has already
        // reported 4010 to the handle if one exists.
        if (isInitFailed("login")) {
            return;
        }
        PlatformLog.dd("login() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("login", "");
        // The generic call record and the login-button log are both written on the calling thread,
        // before the dispatcher login, even when that login is posted.
        dispatcher.getCmbiPlugin().loginBtnLog();
        if (Thread.currentThread().getId() == 1) {
            dispatcher.login();
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.login();
                }
            });
        }
        PlatformLog.dd("login() -> Complete");
    }

    @Override
    public void showBindingView() {
        PlatformLog.dd("authention() -> Start");
        // No init check and no cmbi record are made here; the binding view is shown through the
        // dispatcher on the main thread.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.showBindingView();
        } else {
            PlatformLog.d("login(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.showBindingView();
                }
            });
        }
        PlatformLog.dd("authention() -> Complete");
    }

    @Override
    public void isAuthention() {
        PlatformLog.dd("isAuthention() -> Start");
        // Like showBindingView, this only forwards to the dispatcher on the main thread, without
        // an init check.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.isAuthention();
        } else {
            PlatformLog.d("isAuthention(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.isAuthention();
                }
            });
        }
        PlatformLog.dd("isAuthention() -> Complete");
    }

    @Override
    public void otherVerify(String extendinfo) {
        PlatformLog.dd("otherVerify() -> cmbi Start");
        // Records the call, then asks the dispatcher to run otherIsRealAuth on OtherRelAuthPlugin
        // with the device id and the caller's extra info. This runs on the calling thread and
        // skips the init check.
        dispatcher.getCmbiPlugin().sdkInterface("otherVerify", extendinfo);
        PlatformLog.dd("otherVerify() -> cmbi End");
        dispatcher.currencyReqMet("OtherRelAuthPlugin", "otherIsRealAuth", config.getDeviceId(), extendinfo);
    }

    @Override
    public void tokenVerify(final boolean success, String gameUid, String channelOid, String accessToken) {
        PlatformLog.dd("tokenVerify() -> Start");
        if (isInitFailed("tokenVerify")) {
            return;
        }
        PlatformLog.dd("tokenVerify() -> cmbi Start");
        // The recorded string is the four arguments joined with commas, for example
        // true,1001,ch9,abc for a successful verification.
        dispatcher.getCmbiPlugin().sdkInterface("tokenVerify", success + "," + gameUid + "," + channelOid + "," + accessToken);
        // Only a successful verification stores the uid, channel oid and token on GameInfo and
        // persists the uid. On failure, GameInfo and the stored user id keep whatever they held
        // before.
        if (success) {
            gameInfo.setGameUid(gameUid).setChannelOid(channelOid).setToken(accessToken);
            // 保存用户ID
            MbiNumberSharePreUtils.getInstance(application).setUserId(gameUid);
        }
        // The dispatcher is told the outcome whether verification succeeded or failed.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.tokenVerify(success);
        } else {
            PlatformLog.d("tokenVerify(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.tokenVerify(success);
                }
            });
        }
        PlatformLog.dd("tokenVerify() -> Complete");
    }

    @Override
    public void enterServer(int serverId, String serverName) {
        PlatformLog.dd("loginSuccess() -> Start");
        if (isInitFailed("loginSuccess")) {
            return;
        }
        PlatformLog.dd("enterServer() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("enterServer", serverId + "," + serverName);
        // Server id and name must be set before loginLog, which reads them back from GameInfo
        // along with the account id and the game uid that tokenVerify stored. Calling enterServer
        // before tokenVerify logs whatever uid GameInfo held.
        gameInfo.setServerId(serverId).setServerName(serverName);
        // mbi 需要的登录成功logo
        dispatcher.getCmbiPlugin().loginLog(gameInfo.getAccountId(), gameInfo.getServerId(), gameInfo.getGameUid());
        if (Thread.currentThread().getId() == 1) {
            dispatcher.enterServer();
        } else {
            PlatformLog.d("enterServer(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.enterServer();
                }
            });
        }
        PlatformLog.dd("loginSuccess() -> Complete");
    }

    @Override
    public void gameStarted(final String roleId, final String roleName, final int roleLevel, final String partyName, final int balance, final int vipLevel, final long roleCreateTime) {
        PlatformLog.dd("gameStarted() -> Start");
        if (isInitFailed("gameStarted")) {
            return;
        }
        PlatformLog.dd("gameStarted() -> cmbi Start");
        // The seven role values are recorded comma-joined in argument order, then copied onto
        // GameInfo so the dispatcher and later pay, logout and switchUser records see them.
        dispatcher.getCmbiPlugin().sdkInterface("gameStarted", roleId + "," + roleName + "," + roleLevel + "," + partyName + "," + balance + "," + vipLevel + "," + roleCreateTime);
        gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).setPartyName(partyName).setBalance(balance).setVipLevel(vipLevel).setRoleCreateTime(roleCreateTime);
        if (Thread.currentThread().getId() == 1) {
            dispatcher.gameStarted();
        } else {
            PlatformLog.d("gameStarted(),this is work thread,post to main thread");
            post(new Runnable() {

                @Override
                public void run() {
                    dispatcher.gameStarted();
                }
            });
        }
        PlatformLog.dd("gameStarted() -> Complete");
    }

    @Override
    public void getHost() {
        PlatformLog.dd("getHost() -> start");
        if (isInitFailed("getHost")) {
            return;
        }
        PlatformLog.dd("getHost() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("getHost", "");
        // The host response arrives asynchronously, so this method's Complete log comes before it.
        NetCenter.getInstance().requestHost(new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    if (!TextUtils.isEmpty(result)) {
                        // The body is parsed once to read status and again for hostSuccess. A
                        // status of 1 or -1 counts as success; for example, {"status":0} goes to
                        // hostFailed. A missing status key or malformed JSON throws and is also
                        // reported through hostFailed.
                        int status = new JSONObject(result).getInt("status");
                        if (status == 1 || status == -1) {
                            mChannelHandle.hostSuccess(new JSONObject(result));
                        } else {
                            mChannelHandle.hostFailed();
                        }
                    } else {
                        // A null or empty body counts as failure.
                        mChannelHandle.hostFailed();
                    }
                } catch (Exception e) {
                    PlatformLog.e(e);
                    mChannelHandle.hostFailed();
                }
            }

            @Override
            public void onFailed(String message) {
                PlatformLog.e(message);
                mChannelHandle.hostFailed();
            }

            @Override
            public void onFinish() {
            }
        });
        PlatformLog.dd("getHost() -> Complete");
    }

    @Override
    public void goodsData() {
        PlatformLog.dd("goodsData() -> start");
        if (isInitFailed("goodsData")) {
            return;
        }
        PlatformLog.dd("goodsData() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("goodsData", "");
        NetCenter.getInstance().goodsList(new OnRequestListener<GoodsList>() {
            @Override
            public void onSuccess(GoodsList result) {
                // Both caches are cleared only after a successful response, so a failed refresh
                // keeps the previous goods. After success they hold exactly the new list.
                normalGoodsMap.clear();
                wilfulGoodsMap.clear();
                for (Goods goods : result.getData()) {
                    normalGoodsMap.put(goods.getGoodsId(), goods);
                    // Type 3 marks goods that payWilful accepts. These goods stay in
                    // normalGoodsMap as well, so pay(goodsId, ...) can also buy them at the listed
                    // price.
                    if (3 == goods.getType()) {
                        wilfulGoodsMap.put(goods.getGoodsId(), goods);
                    }
                }
                // The list reaches the game as JSON only after both caches are filled, so a pay
                // call made in response finds the goods.
                mChannelHandle.goodsDataSuccess(result.toJsonArray());
            }

            @Override
            public void onFailed(String message) {
                PlatformLog.ee(message);
                mChannelHandle.goodsDataFailed();
            }

            @Override
            public void onFinish() {
            }
        });
        PlatformLog.dd("goodsData() -> Complete");
    }

    @Override
    public void roleCreate(String roleId, String roleName, int roleLevel, long roleCreateTime) {
        PlatformLog.dd("roleCreate() -> start");
        if (isInitFailed("roleCreate")) {
            return;
        }
        PlatformLog.dd("roleCreate() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("roleCreate", roleId + "," + roleName + "," + roleLevel + "," + roleCreateTime);
        // Creation data overwrites the role fields on GameInfo. Party name, balance and vip level
        // keep their previous values until gameStarted or a pay call sets them.
        gameInfo.setRoleId(roleId).setRoleName(roleName).setRoleLevel(roleLevel).setRoleCreateTime(roleCreateTime);
        if (Thread.currentThread().getId() == 1) {
            dispatcher.roleCreate();
        } else {
            PlatformLog.d("roleCreate(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.roleCreate();
                }
            });
        }
        PlatformLog.dd("roleCreate() -> Complete");
    }

    @Override
    public void roleUpgrade(final int newRoleLevel) {
        PlatformLog.dd("roleUpgrade() -> start");
        if (isInitFailed("roleUpgrade")) {
            return;
        }
        PlatformLog.dd("roleUpgrade() -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("roleUpgrade", newRoleLevel + "");
        // Only the level on the shared GameInfo changes before the dispatcher is notified.
        gameInfo.setRoleLevel(newRoleLevel);
        if (Thread.currentThread().getId() == 1) {
            dispatcher.roleUpgrade();
        } else {
            PlatformLog.d("roleUpgrade(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.roleUpgrade();
                }
            });
        }
        PlatformLog.dd("roleUpgrade() -> Complete");
    }

    @Override
    public void replaceOrder() {
        // Here the init check comes before any logging, and nothing is recorded with cmbi.
        if (isInitFailed("replaceOrder")) {
            return;
        }
        PlatformLog.dd("replaceOrder() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.replaceOrder();
        } else {
            PlatformLog.d("replaceOrder(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.replaceOrder();
                }
            });
        }
        PlatformLog.dd("replaceOrder() -> Complete");
    }

    @Override
    public boolean apiAvailable(int code) {
        // Starts as false, so both unknown codes and a failed init check report the API as
        // unavailable.
        boolean isAvailable = false;
        if (isInitFailed("apiAvailable")) {
            return false;
        }
        PlatformLog.dd("apiAvailable() -> start");
        // Each of the five recognised codes is mapped back to its ApiCode and passed to the
        // channel. For example, ApiCode.EXIT's code becomes channel.apiAvailable(ApiCode.EXIT).
        if (ApiCode.USER_CENTER.getCode() == code) {
            isAvailable = dispatcher.getChannel().apiAvailable(ApiCode.USER_CENTER);
        } else if (ApiCode.EXIT.getCode() == code) {
            isAvailable = dispatcher.getChannel().apiAvailable(ApiCode.EXIT);
        } else if (ApiCode.LOGOUT.getCode() == code) {
            isAvailable = dispatcher.getChannel().apiAvailable(ApiCode.LOGOUT);
        } else if (ApiCode.SERVICE_CENTER.getCode() == code) {
            isAvailable = dispatcher.getChannel().apiAvailable(ApiCode.SERVICE_CENTER);
        } else if (ApiCode.SWITCH_USER.getCode() == code) {
            isAvailable = dispatcher.getChannel().apiAvailable(ApiCode.SWITCH_USER);
        } else {
            PlatformLog.dd("apiAvailable() -> Complete");
        }
        return isAvailable;

    }

    @Override
    public boolean apiAvailable(ApiCode apiCode) {
        // Delegates to the int form, so both overloads share the init check and the five-code
        // whitelist.
        return apiAvailable(apiCode.getCode());
    }

    @Override
    public void payHistory(final int page, int pageSize) {
        if (isInitFailed("payHistory")) {
            return;
        }
        PlatformLog.d("payHistory() -> start");
        // Page and page size are passed to the request unchanged. The raw response string goes to
        // payHistorySuccess, and on failure the message is dropped in favour of payHistoryFailed.
        NetCenter.getInstance().requestBuyHistory(gameInfo, page, pageSize, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String result) {
                mChannelHandle.payHistorySuccess(result);
            }

            @Override
            public void onFailed(String message) {
                mChannelHandle.payHistoryFailed();
            }

            @Override
            public void onFinish() {
            }
        });
        PlatformLog.d("payHistory() -> Complete");
    }

    @Override
    public void payHistoryView() {
        PlatformLog.d("payHistoryView() -> start");
        //如果是主线程，直接创建Dialog,如果是子线程post到主线程
        if (Thread.currentThread().getId() == 1) {
            // The posted branch repeats this check, so for a parent package both paths show the
            // toast instead of the dialog. This method has no init check.
            if (config.getSdkConfig().isParent()) {
                Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is attached to the channel's activity rather than the Application, and it
            // receives the current GameInfo.
            PayHistoryDialog historyDialog = new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo);
            historyDialog.show();
        } else {
            PlatformLog.d("payHistoryView(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    if (config.getSdkConfig().isParent()) {
                        Toast.makeText(application, "母包暂时不支持查看充值历史记录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PayHistoryDialog historyDialog = new PayHistoryDialog(dispatcher.getChannel().getActivity(), gameInfo);
                    historyDialog.show();
                }
            });
        }
        PlatformLog.d("payHistoryView() -> finish");
    }

    @Override
    public void payWilful(String goodsId, double totalPrice, String pushInfo, int balance, int vipLevel) {
        PlatformLog.d("payWilful() -> start");
        // The record string lists GameInfo's identity, server and role fields, then the arguments,
        // in a fixed comma-separated order.
        dispatcher.getCmbiPlugin().sdkInterface("payWilful(goodsId, totalPrice,pushInfo, balance, vipLevel)", gameInfo.
                getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + "," + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel()
                + "," + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + "," + gameInfo.getPartyName() + "," + balance + "," + vipLevel + "," + pushInfo
                + "," + goodsId + "," + totalPrice);
        // The wilful cache is empty until goodsData succeeds with at least one type-3 item. The
        // failure reports an empty order id with the requested total.
        if (wilfulGoodsMap.isEmpty()) {
            PlatformLog.ee("任意购商品不存在");
            mChannelHandle.payFailed("", totalPrice);
            return;
        }
        Goods goods = wilfulGoodsMap.get(goodsId);
        if (goods == null) {
            PlatformLog.ee("该商品ID不是任意购商品");
            mChannelHandle.payFailed("", totalPrice);
        } else {
            // The cached goods entry is copied so its unit price and number stay unchanged for
            // later calls.
            Goods payGoods = copyOf(goods);
            // The unit count is the total divided by the cached unit price, truncated toward zero.
            // For example, a total of 30 at unit price 6 gives 5, and a total of 10 at 6 gives 1.
            // The copy then carries the total as its price.
            int goodNum = (int) (totalPrice / goods.getGoodsPrice());
            payGoods.setPushInfo(pushInfo).setGoodsPrice(totalPrice).setGoodsNumber(goodNum);
            // doPayment runs the init check, stores balance and vip level, and creates the order
            // on the main thread.
            doPayment(payGoods, balance, vipLevel);
            PlatformLog.d("payWilful() -> finish");
        }

    }

    @Override
    public void pay(String goodsId, String pushInfo, int balance, int vipLevel) {
        PlatformLog.dd("pay(goodsId,pushInfo,balance,vipLevel)  -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("pay(goodsId,pushInfo,balance,vipLevel)", gameInfo.
                getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + "," + gameInfo.getGameUid() + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() +
                "," + gameInfo.getRoleLevel() + "," + gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + "," + gameInfo.getPartyName() + "," + balance + "," + vipLevel + "," + pushInfo + "," + goodsId);
        // An empty cache or an unknown id fails with an empty order id and a price of 0, since no
        // price is known.
        if (normalGoodsMap.isEmpty()) {
            PlatformLog.ee("商品不存在");
            mChannelHandle.payFailed("", 0);
            return;
        }
        Goods goods = normalGoodsMap.get(goodsId);
        if (goods == null) {
            PlatformLog.ee("商品ID不存在");
            mChannelHandle.payFailed("", 0);
        } else {
            // The cached goods entry is copied, as in payWilful, so a second call made before this
            // order is created can't overwrite its pushInfo.
            Goods payGoods = copyOf(goods);
            payGoods.setPushInfo(pushInfo);
            doPayment(payGoods, balance, vipLevel);
        }
    }

    @Override
    public void pay(final Goods goods, int balance, int vipLevel) {
        PlatformLog.dd("pay() -> start:" + goods.toString());
        if (isInitFailed("pay")) {
            return;
        }
        PlatformLog.dd("pay(goods, balance, vipLevel) -> cmbi Start");
        dispatcher.getCmbiPlugin().sdkInterface("pay(goods, balance, vipLevel)", gameInfo.
                getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + "," + gameInfo.getGameUid()
                + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + "," + gameInfo.getRoleCreateTime()
                + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + "," + gameInfo.getPartyName() + "," + balance + "," + vipLevel
                + "," + goods.getPushInfo() + "," + goods.getGoodsId());
        // Unlike the goodsId overloads, this path takes the caller's Goods as is, with no cache
        // lookup. After its own init check it calls the order-creating pay directly rather than
        // doPayment.
        gameInfo.setBalance(balance).setVipLevel(vipLevel);
        if (Thread.currentThread().getId() == 1) {
            pay(goods, gameInfo);
        } else {
            PlatformLog.d("pay(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    pay(goods, gameInfo);
                }
            });
        }
        PlatformLog.dd("pay() -> Complete");
    }


    /**
     * A copy of a cached goods entry that a pay call can change without touching the cache.
     */
    private static Goods copyOf(Goods goods) {
        // Copies name, number, id, register id, price, description, icon and type. pushInfo isn't
        // copied, so each pay call sets its own.
        Goods payGoods = new Goods(goods.getGoodsName(), goods.getGoodsNumber(), goods.getGoodsId(), goods.getGoodsRegisterId(), goods.getGoodsPrice());
        return payGoods.setGoodsDescribe(goods.getGoodsDescribe()).setGoodsIcon(goods.getGoodsIcon()).setType(goods.getType());
    }

    /**
     * This is the shared tail of both goodsId-based pay methods: init check, balance and vip level
     * stored on GameInfo, then order creation on the main thread.
     */
    public void doPayment(final Goods goods, int balance, int vipLevel) {
        if (isInitFailed("doPayment")) {
            return;
        }
        // Balance and vip level are stored first, so they are already on GameInfo when it is
        // handed to the order request.
        gameInfo.setBalance(balance).setVipLevel(vipLevel);
        PlatformLog.dd("doPayment() -> start:" + goods.toString());
        if (Thread.currentThread().getId() == 1) {
            pay(goods, gameInfo);
        } else {
            PlatformLog.d("doPayment(),this is work thread,post to main thread");
            post(new Runnable() {

                @Override
                public void run() {
                    pay(goods, gameInfo);
                }
            });
        }
        PlatformLog.dd("doPayment() -> Complete");
    }


    /**
     * Within this class it is called only on the main thread. It logs the pay button with server,
     * role and uid, then requests an order. On success the dispatcher gets the new order id with
     * the same goods. On failure the game gets payFailed with an empty id and the goods price,
     * which for payWilful is the total.
     */
    public void pay(final Goods goods, GameInfo gameInfo) {
        dispatcher.getCmbiPlugin().payBtnLog(gameInfo.getServerId(), gameInfo.getRoleId(), gameInfo.getRoleLevel(), gameInfo.getGameUid());
        NetCenter.getInstance().requestCreateOrder(gameInfo, goods, new OnRequestListener<String>() {
            @Override
            public void onSuccess(String orderId) {
                dispatcher.pay(orderId, goods);
            }

            @Override
            public void onFailed(String message) {
                PlatformLog.ee("创建订单失败：" + message);
                mChannelHandle.payFailed("", goods.getGoodsPrice());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void logout() {
        PlatformLog.dd("logout() -> start");
        if (isInitFailed("logout")) {
            return;
        }
        PlatformLog.dd("logout() -> cmbi Start");
        // Logout records the full session snapshot from GameInfo, including balance and vip level,
        // but doesn't clear GameInfo itself.
        dispatcher.getCmbiPlugin().sdkInterface("logout", gameInfo.
                getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + "," + gameInfo.getGameUid()
                + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + "," +
                gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + "," +
                gameInfo.getPartyName() + "," + gameInfo.getBalance() + "," + gameInfo.getVipLevel());
        if (Thread.currentThread().getId() == 1) {
            dispatcher.logout();
        } else {
            PlatformLog.d("logout(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.logout();
                }
            });
        }
        PlatformLog.dd("logout() -> Complete");
    }

    @Override
    public void exit() {
        if (isInitFailed("exit")) {
            return;
        }
        PlatformLog.dd("exit() -> start");
        if (Thread.currentThread().getId() == 1) {
            // apiAvailable repeats the init check. When the channel has no exit API of its own,
            // the channel handle's game exit dialog is shown instead.
            boolean available = apiAvailable(ApiCode.EXIT.getCode());
            if (available) {
                dispatcher.exit();
            } else {
                dispatcher.getChannel().getHandle().exitShowGameDialog();
            }
        } else {
            PlatformLog.d("exit(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    // This makes the same decision as the inline branch, once the runnable reaches
                    // the main thread.
                    boolean available = apiAvailable(ApiCode.EXIT.getCode());
                    if (available) {
                        dispatcher.exit();
                    } else {
                        dispatcher.getChannel().getHandle().exitShowGameDialog();
                    }
                }
            });
        }

        PlatformLog.dd("exit() -> Complete");
    }

    @Override
    public void userCenter() {
        if (isInitFailed("userCenter")) {
            return;
        }
        PlatformLog.dd("userCenter() -> start");
        // After the init check the call is forwarded on the main thread; no cmbi record is written
        // for the user center.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.userCenter();
        } else {
            PlatformLog.d("userCenter(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.userCenter();
                }
            });
        }
        PlatformLog.dd("userCenter() -> Complete");
    }

    @Override
    public void switchUser() {
        PlatformLog.dd("switchUser() -> start");
        if (isInitFailed("switchUser")) {
            return;
        }
        PlatformLog.dd("switchUser() -> cmbi Start");
        // Like logout, this records the full GameInfo snapshot before the dispatcher switches
        // user, and GameInfo isn't reset here.
        dispatcher.getCmbiPlugin().sdkInterface("switchUser", gameInfo.
                getToken() + "," + gameInfo.getAccountId() + "," + gameInfo.getChannelOid() + "," + gameInfo.getGameUid()
                + "," + gameInfo.getRoleName() + "," + gameInfo.getRoleId() + "," + gameInfo.getRoleLevel() + "," +
                gameInfo.getRoleCreateTime() + "," + gameInfo.getServerId() + "," + gameInfo.getServerName() + "," +
                gameInfo.getPartyName() + "," + gameInfo.getBalance() + "," + gameInfo.getVipLevel());
        if (Thread.currentThread().getId() == 1) {
            dispatcher.switchUser();
        } else {
            PlatformLog.d("switchUser(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.switchUser();
                }
            });
        }
        PlatformLog.dd("switchUser() -> Complete");
    }

    @Override
    public void serviceCenter() {
        if (isInitFailed("serviceCenter")) {
            return;
        }
        PlatformLog.dd("serviceCenter() -> start");
        // After the init check, the service center opens through the dispatcher on the main
        // thread, with no cmbi record.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.serviceCenter();
        } else {
            PlatformLog.d("serviceCenter(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.serviceCenter();
                }
            });
        }
        PlatformLog.dd("serviceCenter() -> Complete");
    }

    @Override
    public void gameEvent(String eventId) {
        PlatformLog.dd("gameEvent() -> start");
        PlatformLog.d("eventId:" + eventId);
        // Game events go straight to the dispatcher's event log on the calling thread, without an
        // init check.
        dispatcher.gameEventLog(eventId);
        PlatformLog.dd("gameEvent() -> Complete");
    }

    @Override
    public void fps(int fps) {
        PlatformLog.dd("fps() -> " + fps);
        // The frame rate is forwarded on the calling thread, without an init check or cmbi record.
        dispatcher.fps(fps);
    }

    @Override
    public void killGame() {
        PlatformLog.dd("killGame() -> start");
        // killGame skips the init check, so it is forwarded even when configuration failed.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.killGame();
        } else {
            PlatformLog.d("killGame(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.killGame();
                }
            });
        }
        PlatformLog.dd("killGame() -> Complete");
    }

    @Override
    public void showToast(final String toast) {
        // Toasts use the Application context and, like the other UI work here, are shown from the
        // main thread.
        if (Thread.currentThread().getId() == 1) {
            Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
        } else {
            PlatformLog.d("showToast(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(application, toast, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void currencyReqMet(final String pluginid, final String methodname, final String... args) {
        PlatformLog.e("GameImpl currencyReqMet 执行");
        if (isInitFailed("currencyReqMet")) {
            return;
        }
        PlatformLog.dd("currencyReqMet() -> start");
        // The runnable captures the varargs array as is and passes it on unchanged.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.currencyReqMet(pluginid, methodname, args);
        } else {
            PlatformLog.d("currencyReqMet(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.currencyReqMet(pluginid, methodname, args);
                }
            });
        }
        PlatformLog.dd("currencyReqMet() -> Complete");
    }

    @Override
    public void currencyReqMetJson(final String pluginid, final String methodname, final String json) {
        PlatformLog.e("GameImpl currencyReqMet 执行");
        // Shares the currencyReqMet label for the init check. The JSON string goes to the
        // dispatcher's currencyReqMet in place of an argument list.
        if (isInitFailed("currencyReqMet")) {
            return;
        }
        PlatformLog.dd("currencyReqMet() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.currencyReqMet(pluginid, methodname, json);
        } else {
            PlatformLog.d("currencyReqMetJson(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.currencyReqMet(pluginid, methodname, json);
                }
            });
        }
        PlatformLog.dd("currencyReqMetJson() -> Complete");
    }

    @Override
    public void channelExtend(final String channelId, final String json) {
        PlatformLog.dd("channelExtend() -> start");
        // Channel extension calls skip the init check and the cmbi record; the channel id and JSON
        // reach the dispatcher unchanged.
        if (Thread.currentThread().getId() == 1) {
            dispatcher.channelExtend(channelId, json);
        } else {
            PlatformLog.d("channelExtend(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.channelExtend(channelId, json);
                }
            });
        }
        PlatformLog.dd("channelExtend() -> Complete");
    }

    @Override
    public boolean pluginAvailable(String pluginName) {
        PlatformLog.e("GameImpl plugAvailable 执行");
        boolean isPlugAvailable = false;
        if (isInitFailed("plugAvailable")) {
            return false;
        }
        PlatformLog.dd("plugAvailable() -> start");
        // Answered synchronously on the calling thread, unlike the UI calls. A failed init check
        // returns false before the dispatcher is asked.
        isPlugAvailable = dispatcher.pluginAvailable(pluginName);
        PlatformLog.dd("plugAvailable() -> Complete");
        return isPlugAvailable;

    }

    /**
     * The config is checked on every call rather than caching the result. It returns true when
     * config is null or not initialised, and then also reports 4010 if init() has created a
     * handle. A game that calls several methods after a failed init therefore gets one 4010 per
     * call.
     */
    private boolean isInitFailed(String methodName) {
        PlatformLog.d("config 是否为空：" + config);
        if (config == null || (config != null && (!config.isInit()))) {
            PlatformLog.dd(methodName + "():参数配置初始化失败，请检查配置文件");
            if (mChannelHandle != null) {
                mChannelHandle.initFailed(ResultCode.INIT_FAILED_4010.getCode(), ResultCode.INIT_FAILED_4010.getMessage());
            }
            return true;
        }
        return false;
    }

    @Override
    public void callFunctionBaas(int requestMode, String url, String label, boolean isDefaultParams,
                                 Map<String, String> headParams, JSONObject requestParams, boolean isUseToken) {
        PlatformLog.dd("callFunctionBaas() -> start");
        PlatformLog.dd("callFunctionBaas() -> cmbi Start");
        // The call is recorded before the init check, so it is logged even when the request is
        // then refused.
        dispatcher.getCmbiPlugin().sdkInterface("callFunctionBaas", requestMode + "," + url + "," + label + "," + isDefaultParams + "," + headParams + "," + requestParams + "," + isUseToken);
        PlatformLog.dd("callFunctionBaas() -> cmbi End");
        if (isInitFailed("callFunctionBaas")) {
            return;
        }
        PlatformLog.dd("callFunctionBaas() -> init success!!!");
        // The relative url is resolved against the configured baas host before anything else uses
        // it.
        String baasURL = HOST.getBaasURL(config, url);
        PlatformLog.d("callFunctionBaas() url->" + baasURL);

        // 检测参数是否为空
        if (headParams == null) {
            // Null headers or a null body become empty ones, so neither the stored request nor
            // BaasImpl receives null.
            headParams = new HashMap<>();
        }
        if (requestParams == null) {
            requestParams = new JSONObject();
        }
        // 设置调用结果收到的监听器
        if (gameBaas != null) {
            // Results are routed through the shared callback field, which hands them to
            // mChannelHandle.
            gameBaas.setCallback(callback);
        }
        // When a token is required and GameBaas holds no cy token, the request isn't sent. Its
        // mode, url, label, flag, headers and body are stored on GameBaas and a baas login starts
        // instead. Otherwise, whether GameBaas is absent, a token is present or none is needed,
        // the request goes straight to BaasImpl.
        if (isUseToken && gameBaas != null && TextUtils.isEmpty(gameBaas.getCyToken())) {
            PlatformLog.dd("callFunctionBaas() -> login start");
            PlatformLog.dd("Baas is login -> true");
            gameBaas.setRequestMode(requestMode);
            gameBaas.setUrl(baasURL);
            gameBaas.setLabel(label);
            gameBaas.setDefaultParams(isDefaultParams);
            gameBaas.setHeadParams(headParams);
            gameBaas.setRequestParams(requestParams);
            // 重新用baas去登陆，后再用callback
            login(true);
        } else {
            PlatformLog.dd("callFunctionBaas() -> request start");
            BaasImpl.getInstance().callFunctionBaas(requestMode, baasURL, label,
                    isDefaultParams, headParams, requestParams, callback);
        }
        PlatformLog.dd("callFunctionBaas() -> Complete");
    }

    /**
     * One listener serves every baas request. The label is cast back to String, matching the
     * String label passed in callFunctionBaas, and results go to the channel handle. The finish
     * event is ignored.
     */
    private OnBaasCallback callback = new OnBaasCallback() {
        @Override
        public void onHandleResult(Object label, String result) {
            mChannelHandle.baasSuccessResult((String) label, result);
        }

        @Override
        public void onHandleError(Object label, int errorCode, String error) {
            mChannelHandle.baasFailedResult((String) label, errorCode, error);
        }

        @Override
        public void onHandleFinish(Object label) {

        }
    };

    @Override
    public void baasTokenVerify(final boolean isSuccess) {
        if (isInitFailed("baasTokenVerify")) {
            return;
        }
        // After the init check, the baas token outcome is forwarded to the dispatcher on the main
        // thread.
        PlatformLog.dd("baasTokenVerify() -> start");
        if (Thread.currentThread().getId() == 1) {
            dispatcher.baasTokenVerify(isSuccess);
        } else {
            PlatformLog.d("baasTokenVerify(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.baasTokenVerify(isSuccess);
                }
            });
        }
        PlatformLog.dd("baasTokenVerify() -> Complete");
    }

    @Override
    public void permissionReRequest(final String viewTitle, final String viewMessage, final String viewCancel,
                                    final String viewSetting, final boolean constantRequest, final String... permissions) {
        if (isInitFailed("permissionReRequest")) {
            return;
        }
        PlatformLog.dd("permissionReRequest() -> start");
        if (Thread.currentThread().getId() == 1) {
            // The channel handle is handed to the dispatcher along with the dialog texts, the
            // constantRequest flag and the permission names.
            dispatcher.permissionReRequest(mChannelHandle, viewTitle, viewMessage, viewCancel,
                    viewSetting, constantRequest, permissions);
        } else {
            PlatformLog.d("permissionReRequest(),this is work thread,post to main thread");
            post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.permissionReRequest(mChannelHandle, viewTitle, viewMessage, viewCancel,
                            viewSetting, constantRequest, permissions);
                }
            });
        }
        PlatformLog.dd("permissionReRequest() -> Complete");
    }
}
