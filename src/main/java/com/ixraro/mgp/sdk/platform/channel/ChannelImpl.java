/*
 * Connects the platform's abstract channel to CYAccountSDK for accounts and CYPaymentSDK for
 * payments, and reports selected events to analytics. initSDK must run first, because it registers
 * the one listener that turns account SDK events into calls on getHandle(): init, login, switch
 * user, logout, real-name results, registration, pay history and service-center requests. After a
 * login or user switch passes authentication, the uid, account and token are written both to the
 * game info and to private fields. tokenVerify, pay, showBindingView, isAuthention and
 * serviceCenter later read those fields. Payment first re-authenticates with the latest stored
 * credentials and only then calls toPay.
 */
package com.ixraro.mgp.sdk.platform.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.account.bean.MetState;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYAccountSDK;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.payment.CYPaymentSDK;
import com.ixraro.mgp.sdk.mbi.payment.bean.GoodsItem;
import com.ixraro.mgp.sdk.mbi.payment.interfaces.OnPayListener;
import com.ixraro.mgp.sdk.platform.api.code.Mode;
import com.ixraro.mgp.sdk.platform.api.code.ResultCode;
import com.ixraro.mgp.sdk.platform.base.AbstractChannel;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.Param;
import com.ixraro.mgp.sdk.platform.ui.PayHistoryDialog;
import com.ixraro.mgp.sdk.platform.ui.auth.AuthentionActivity;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.zenlanor.rampage_android_sdk.config.RampageSDK;
import com.zenlanor.rampage_android_sdk.config.RampageUserInfo;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChannelImpl extends AbstractChannel {
    /**
     * authentionReuslt forwards real-name results to the game only while this equals "Game";
     * isAuthention sets it before each check.
     */
    private String requestType = "Game";
    /**
     * oid, accountId and token are set together only in the authSuccess callbacks of login and
     * switch user, so they stay null until a user has authenticated.
     */
    private String oid;
    private String accountId;
    private String token;
    /**
     * Recomputed by getPayUserInfo before each pay, binding or authentication request; it may
     * differ from token when the account SDK reports newer credentials.
     */
    private String payToken;
    private String payAcc;
    /**
     * Empty default is what TalkingDataAppCpa.init receives when the config lacks the key or
     * reading it throws.
     */
    private String talkingDataAppID = "";
    private String weixin_app_id;
    private String weixin_partner_id;

    @Override
    protected void onAppCreate() {
        // Any exception while reading the optional key is caught, so analytics init below still
        // runs with the default app ID.
        try {
            JSONObject object = getConfig().getParam().getJson();
            {
                if (object.has("talkingdata_appId")) {
                    talkingDataAppID = object.getString("talkingdata_appId");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        TalkingDataAppCpa.init(getApplication(), talkingDataAppID, getConfig().getParam().getCmbiChannelId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        // Only resume, pause, stop and destroy are forwarded to the account SDK; the other
        // lifecycle hooks here do nothing.
        CYAccountSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        CYAccountSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        CYAccountSDK.getInstance().onStop();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onDestroy() {
        CYAccountSDK.getInstance().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs only; activity results are not passed to either SDK.
        PlatformLog.d("返回 result");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void initSDK() throws Exception {
        Param param = getConfig().getParam();
        JSONObject object = getConfig().getParam().getJson();

        Bundle bundle = new Bundle();
        // getString throws if either key is missing, and initSDK rethrows it, so neither SDK is
        // initialized without both weixin keys.
        weixin_app_id = object.getString("weixin_app_id");
        weixin_partner_id = object.getString("weixin_partner_id");
        bundle.putString("appkey", param.getAppKey());
        bundle.putString("appsecret", param.getAppSecret());
        bundle.putString("cmbiId", param.getCmbiChannelId());
        bundle.putString("channelid", param.getChannelId());
        // The SDK receives the Mode's numeric code rather than the enum.
        bundle.putInt("debugmode", getConfig().getMode().getCode());
        bundle.putBoolean("landscape", getConfig().isLandscape());
        bundle.putBoolean("showlog", getConfig().isLog());
        bundle.putBoolean("onlyPhone", false);
        bundle.putBoolean("mphoneAuth", false);
        // optBoolean yields false when the key is absent or not a boolean, so the account-type
        // option is off by default.
        bundle.putBoolean("isAccTypeShow", object.optBoolean("account_type_show"));
        CYAccountSDK.getInstance().init(getActivity(), bundle, new OnSdkResultListener() {
            @Override
            public void onInitResult(boolean isSuccess, String message) {
                // Init failure is reported with the fixed INIT_FAILED_4014 code and the SDK's
                // message text.
                if (isSuccess) {
                    getHandle().initSuccess();
                } else {
                    getHandle().initFailed(ResultCode.INIT_FAILED_4014.getCode(), message);
                    PlatformLog.ee(message);
                }
            }

            @Override
            public void onLoginResult(boolean isSuccess, String message, final String uid, final String token, final String account, final String loginType) {
                // A successful SDK login is reported to the register event before real-name
                // authentication, so that event fires even if authentication later fails or is
                // cancelled.
                if (isSuccess) {
                    //头条登录调用
                    ChannelPlugin.TouTiaoRegister(loginType, uid, true);

                    authention(account, token, uid, true, new OnSdkAuthentionListener() {
                        @Override
                        public void authSuccess() {
                            // Identity is stored in the fields before loginSuccess is called, so
                            // later tokenVerify, pay and serviceCenter calls see this user.
                            getGameInfo().setAccountId(account);
                            getGameInfo().setChannelOid(uid);
                            getGameInfo().setToken(token);
                            oid = uid;
                            accountId = account;
                            ChannelImpl.this.token = token;

                            Bundle bundle = new Bundle();
                            bundle.putString("uid", uid);
                            bundle.putString("token", token);
                            bundle.putString("type", "o");
                            // The debug flag travels as the string "true" or "false", not as a
                            // boolean.
                            bundle.putString("isdebug", getConfig().getMode() == Mode.DEBUG ? "true" : "false");
                            bundle.putString("userip", getConfig().getIp());
                            bundle.putString("deviceid", getConfig().getDeviceId());
                            bundle.putString("channel_id", getConfig().getParam().getChannelId());
                            bundle.putString("opcode", "10001");
                            getHandle().loginSuccess(bundle);
                            TalkingDataAppCpa.onLogin(uid);

                        }

                        @Override
                        public void authFail(String message) {
                            getHandle().loginFailed();
                        }

                        @Override
                        public void authCancel() {
                            getHandle().loginCancel();
                        }
                    });
                } else {
                    // On login failure the SDK's message is shown as a short toast, and a failed
                    // register event is reported with whatever uid the SDK passed.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    getHandle().loginFailed();
                    ChannelPlugin.TouTiaoRegister(loginType, uid, false);
                }
            }

            @Override
            public void onLogout() {
                // Logout clears the logged-in flag in MetState and resets the user unique ID to
                // null.
                getHandle().logout();
                MetState.getSingleton().setLogined(false);
                //头条退出登录调用
                ChannelPlugin.TouTiaoUserUniqueID(null);
            }

            @Override
            public void authentionReuslt(boolean isSuccess) {
                // The result goes to the game under the key "resuleState"; the key spelling must
                // match what the handle's consumer reads.
                if (requestType.equals("Game")) {
                    Bundle b = new Bundle();
                    b.putBoolean("resuleState", isSuccess);
                    //回调游戏
                    getHandle().authState(b);
                    PlatformLog.e("message", "" + isSuccess);
                }

            }

            @Override
            public void onSwitchUser(boolean isSuccess, String message, String uid, String token, String account, String loginType) {
                // Mirrors onLoginResult but reports through switchUserSuccess; unlike login, a
                // cancelled authentication also counts as a failed switch, and no toast is shown.
                if (isSuccess) {
                    //头条登录调用
                    ChannelPlugin.TouTiaoRegister(loginType, uid, true);

                    authention(account, token, uid, true, new OnSdkAuthentionListener() {
                        @Override
                        public void authSuccess() {
                            getGameInfo().setAccountId(account);
                            getGameInfo().setChannelOid(uid);
                            getGameInfo().setToken(token);
                            oid = uid;
                            accountId = account;
                            ChannelImpl.this.token = token;

                            Bundle bundle = new Bundle();
                            bundle.putString("uid", uid);
                            bundle.putString("token", token);
                            bundle.putString("type", "o");
                            bundle.putString("isdebug", getConfig().getMode() == Mode.DEBUG ? "true" : "false");
                            bundle.putString("userip", getConfig().getIp());
                            bundle.putString("deviceid", getConfig().getDeviceId());
                            bundle.putString("channel_id", getConfig().getParam().getChannelId());
                            bundle.putString("opcode", "10001");
                            getHandle().switchUserSuccess(bundle);

                            TalkingDataAppCpa.onLogin(uid);
                        }

                        @Override
                        public void authFail(String message) {

                            getHandle().switchUserFailed();
                        }

                        @Override
                        public void authCancel() {
                            getHandle().switchUserFailed();
                        }
                    });
                } else {
                    getHandle().switchUserFailed();
                    ChannelPlugin.TouTiaoRegister(loginType, uid, false);
                }
            }

            @Override
            public void onRegisterPress() {
                getHandle().registerBtnLog();
            }

            @Override
            public void onRegisterSuccess(String mCYOid, String token, String mAcc) {
                getHandle().registerLog(mCYOid);
            }

            @Override
            public void onCallPayHistory(Activity activity) {
                // The dialog must be created on the UI thread because the SDK may call back from
                // another thread; it is built with the activity passed by the SDK.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PayHistoryDialog dialog = new PayHistoryDialog(activity, getGameInfo());
                        dialog.show();
                    }
                });
            }

            @Override
            public void onCallBackServiceCenter(Activity activity) {
                    // The SDK's service-center button runs the same path as a game-initiated
                    // serviceCenter call.
                    serviceCenter();
            }
        });

        // The payment SDK receives the same bundle given to the account SDK, with the two weixin
        // keys added.
        bundle.putString("weixin_app_id", weixin_app_id);
        bundle.putString("weixin_partner_id", weixin_partner_id);
        CYPaymentSDK.getInstance().init(getActivity(), bundle);

    }

    @Override
    public void gameStarted() {
        super.gameStarted();
        // Role data is pushed to the account SDK only when game info exists; VIP level and server
        // ID are sent as strings, role level as an int.
        if (getGameInfo() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("roleID", getGameInfo().getRoleId());
            bundle.putString("vipLevel", "" + getGameInfo().getVipLevel());
            bundle.putString("serverID", "" + getGameInfo().getServerId());
            bundle.putString("roleName", getGameInfo().getRoleName());
            bundle.putInt("roleLevel", getGameInfo().getRoleLevel());

            CYAccountSDK.getInstance().setGameInfo(bundle);
        }
    }

    @Override
    public void roleCreate() {
        super.roleCreate();
        // roleCreate and roleUpgrade run the base behaviour first, then report the role ID or new
        // level to the plugin.
        ChannelPlugin.TouTiaoRoleCreate(getGameInfo().getRoleId());
    }

    @Override
    public void roleUpgrade() {
        super.roleUpgrade();
        ChannelPlugin.TouTiaoRoleUpdate(getGameInfo().getRoleLevel());
    }

    @Override
    public void login() {
        CYAccountSDK.getInstance().login();
    }

    @Override
    public void showBindingView() {
        // Credentials are refreshed first, so the binding screen gets the current session token as
        // "cysid" along with the logged-in uid as "cyid".
        getPayUserInfo();
        Intent intent = new Intent(getActivity(), AuthentionActivity.class);
        intent.putExtra("cyid", oid);
        intent.putExtra("cysid", payToken);
        getActivity().startActivity(intent);
    }

    @Override
    public void isAuthention() {
        // Resetting the request type makes the later authentionReuslt callback forward the result
        // to the game.
        requestType = "Game";
        getPayUserInfo();
        Bundle b = new Bundle();
        b.putString("uid", oid);
        b.putString("token", payToken);
        CYAccountSDK.getInstance().isAuthention(getActivity(), b);
    }

    @Override
    public void tokenVerify(boolean isVerifyPass) {
        // On failure the account SDK is told the token is invalid; on success MetState gets the
        // login identity plus the game's own uid.
        if (!isVerifyPass) {
            CYAccountSDK.getInstance().onTokenFailure();
        } else {
            MetState.getSingleton().setLogined(true);
            MetState.getSingleton().setCyid(oid);
            MetState.getSingleton().setCysid(token);
            MetState.getSingleton().setAccount_id(accountId);
            MetState.getSingleton().setUser_id(getGameInfo().getGameUid());
        }
        // The float window call runs in both cases, with the pass flag and the login token.
        CYAccountSDK.getInstance().showFloatWindow(isVerifyPass, token);
    }

    @Override
    public void pay(final String orderId, final Goods goods) {
        // Before charging, the user is authenticated again with isLoginUser false; toPay runs only
        // after authSuccess, while failure and cancel are reported against the same order.
        getPayUserInfo();

        authention(payAcc, payToken, oid, false, new OnSdkAuthentionListener() {
            @Override
            public void authSuccess() {
                toPay(orderId, goods);
            }

            @Override
            public void authFail(String message) {
                getHandle().payFailed(orderId, goods);
            }

            @Override
            public void authCancel() {
                getHandle().payCancel(orderId, goods);
            }
        });

    }

    /**
     * Starts from the login token and account, then overrides them: keys present in the SDK's user
     * info win one by one; without user info, the first stored account is used. For example, user
     * info holding only "token" changes payToken while payAcc stays accountId; a null or empty
     * stored list leaves both at their login values.
     */
    private void getPayUserInfo() {
        payToken = token;
        payAcc = accountId;

        Bundle bundle = CYAccountSDK.getInstance().getUserInfo();
        if (bundle != null) {
            if (bundle.containsKey("token")) {
                payToken = bundle.getString("token");
            }
            if (bundle.containsKey("account")) {
                payAcc = bundle.getString("account");
            }
        } else {
            List<CYMGAccBean> mAccountList = CYStorageMaster.getInstance().getAccList();

            if (mAccountList != null) {
                if (!mAccountList.isEmpty()) {
                    payToken = mAccountList.get(0).getmToken();
                    payAcc = mAccountList.get(0).getmAcc();
                }
            }
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the bundle holds the caller's values,
     * for example payAcc and payToken from pay.
     */
    private void authention(String accountId, String token, String oid, boolean isLoginUser, OnSdkAuthentionListener authentionListener) {
        Bundle b = new Bundle();
        b.putString("accountId", accountId);
        b.putString("uid", oid);
        b.putString("token", token);
        b.putBoolean("isLoginUser", isLoginUser);
        // The listener decides what happens next; login, switch user and pay each pass their own
        // success, fail and cancel handling.
        CYAccountSDK.getInstance().doAuthention(getActivity(), b, authentionListener);
    }

    private void toPay(String orderId, Goods goods) {
        // The platform Goods is copied into a GoodsItem with the goods number as a string;
        // payToken, payAcc and oid must already be set by getPayUserInfo and login.
        CYPaymentSDK.getInstance().pay(payToken, payAcc, oid, orderId, new GoodsItem(goods.getGoodsId(), goods.getGoodsName(), goods.getGoodsPrice(),
                goods.getGoodsDescribe(), String.valueOf(goods.getGoodsNumber()), goods.getGoodsIcon(),goods.getGoodsRegisterId(),goods.getType()), new OnPayListener() {
            @Override
            public void onPaySuccess(boolean isSuccess, String payway) {
                // Success is forwarded with the original orderId and goods; the payway and
                // isSuccess arguments are not read.
                getHandle().paySuccess(orderId, goods);
                //头条充值调用
                ChannelPlugin.TouTiaoPurchase(goods, true);
            }

            @Override
            public void onPayFailed() {
                // Both failure and cancel report an unsuccessful purchase to the plugin, but only
                // failure calls payFailed on the handle.
                getHandle().payFailed(orderId, goods);
                //头条充值调用
                ChannelPlugin.TouTiaoPurchase(goods, false);
            }

            @Override
            public void payCancel() {
                getHandle().payCancel(orderId, goods);
                //头条充值调用
                ChannelPlugin.TouTiaoPurchase(goods, false);
            }
        });
    }

    @Override
    public void logout() {
        // The unique ID is reset here as well as in the SDK's onLogout callback.
        CYAccountSDK.getInstance().logout();
        //头条退出登录调用
        ChannelPlugin.TouTiaoUserUniqueID(null);
    }

    /**
     * Exit does nothing in this channel.
     */
    @Override
    public void exit() {
    }

    @Override
    public void switchUser() {
        CYAccountSDK.getInstance().switchUser();
    }

    @Override
    public void userCenter() {
        CYAccountSDK.getInstance().userCenter();
    }

    @Override
    public void serviceCenter() {
        final Activity activity = getActivity();
        if(activity != null) {
            // User details go to RampageSDK only when game info exists and a login uid is set;
            // otherwise the service center opens without user info.
            if(getGameInfo()!=null && !TextUtils.isEmpty(oid)){
                String roleID = getGameInfo().getRoleId();
                String vipLevel = "" + getGameInfo().getVipLevel();
                String serverID = "" + getGameInfo().getServerId();
                String roleName = getGameInfo().getRoleName();
                HashMap<String, String> extendInfo = new HashMap<>();
                extendInfo.put("roleID", roleID);
                extendInfo.put("vipLevel", vipLevel);
                extendInfo.put("serverID", serverID);
                extendInfo.put("roleName", roleName);
                // The channel uid is the account, and the builder's VIP level receives the role
                // level; the real VIP level goes only in the extend map, as a string.
                RampageUserInfo userInfo = new RampageUserInfo.Builder()
                        .setAccount(oid)
                        .setVipLevel(getGameInfo().getRoleLevel())
                        .setExtendInfo(extendInfo)
                        .build();

                Log.d("CYSDK:","RampageSDK.start(activity,userInfo)");
                RampageSDK.start(activity,userInfo);
            }else{
                Log.d("CYSDK:","RampageSDK.start(activity)");
                RampageSDK.start(activity);
            }

        }
        else{
            // With no current activity nothing is opened; only an error is logged.
            Log.e("CYSDK:","activity is null!");
        }
    }

    /**
     * Performs the same identity assignments as the authSuccess callbacks and returns the same
     * login bundle, but calls nothing on the handle.
     */
    private Bundle createLoginResultBundle(final String uid, final String token, String account, String loginType) {

        getGameInfo().setAccountId(account);
        getGameInfo().setChannelOid(uid);
        getGameInfo().setToken(token);
        oid = uid;
        accountId = account;
        this.token = token;

        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        bundle.putString("token", token);
        bundle.putString("type", "o");
        bundle.putString("isdebug", getConfig().getMode() == Mode.DEBUG ? "true" : "false");
        bundle.putString("userip", getConfig().getIp());
        bundle.putString("deviceid", getConfig().getDeviceId());
        bundle.putString("channel_id", getConfig().getParam().getChannelId());
        bundle.putString("opcode", "10001");
        return bundle;

    }
}
