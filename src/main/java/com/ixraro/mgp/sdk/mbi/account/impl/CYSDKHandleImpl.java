/*
 * Implements the SDK's public entry points and the floating-window callbacks on one object. init
 * checks the config bundle, builds a CYConfig once and sets up resources, network, storage,
 * switches and the floating window, then reports through OnSdkResultListener. initSuccess turns
 * true only inside the floating window's asynchronous success callback, so login, logout,
 * switchUser, userCenter, showFloatWindow and doAuthention do their work only after that callback
 * has run. Several actions open AccountActivity with a "command" extra. The first entry of the
 * stored account list supplies the token or uid when one is needed, and game info from setGameInfo
 * feeds the service-center launch.
 */
package com.ixraro.mgp.sdk.mbi.account.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixraro.mgp.sdk.mbi.account.bean.FloatWindow;
import com.ixraro.mgp.sdk.mbi.account.config.CYConfig;
import com.ixraro.mgp.sdk.mbi.account.config.CYSwitchCogfig;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.FloatWindowManager;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowHandleAble;
import com.ixraro.mgp.sdk.mbi.account.floatwindow.interfaces.FloatWindowListener;
import com.ixraro.mgp.sdk.mbi.account.interfaces.CYSDKHandleAble;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkAuthentionListener;
import com.ixraro.mgp.sdk.mbi.account.interfaces.OnSdkResultListener;
import com.ixraro.mgp.sdk.mbi.account.network.CyNetwork;
import com.ixraro.mgp.sdk.mbi.account.storage.CYMGAccBean;
import com.ixraro.mgp.sdk.mbi.account.storage.CYStorageMaster;
import com.ixraro.mgp.sdk.mbi.account.ui.AccountActivity;
import com.ixraro.mgp.sdk.mbi.account.ui.AuthentionActivity;
import com.ixraro.mgp.sdk.mbi.account.ui.MyVoucherActivity;
import com.ixraro.mgp.sdk.mbi.account.utils.CYLog;
import com.ixraro.mgp.sdk.mbi.account.utils.CyConfigUtils;
import com.ixraro.mgp.sdk.platform.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.mbi.account.utils.SystemUtils;
import com.zenlanor.rampage_android_sdk.config.RampageSDK;
import com.zenlanor.rampage_android_sdk.config.RampageUserInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 功能：对外提供API实现
 */
public class CYSDKHandleImpl implements CYSDKHandleAble,FloatWindowHandleAble{

    /**
     * Listener passed to init, stored only once the parameter check passes; isAuthention and
     * logout report to it later.
     */
    private OnSdkResultListener onSdkResultListener;
    /**
     * Built on the first init that passes the check and kept afterwards; the floating window's
     * success callback rewrites its hidden-account flags.
     */
    private CYConfig cyConfig;

    /**
     * Activity from init, used as the context for every Intent started here and for RampageSDK.
     */
    private Activity activity;

    //打开我的代金券时使用的token
    private String mToken;

    /**
     * Set to true only in the floating window's onSuccess; onError or any exception thrown during
     * setup sets it back to false.
     */
    private boolean initSuccess = false;

    /**
     * Game info from setGameInfo; only onFloatOpenServiceCenter reads its role fields.
     */
    private Bundle bundle;

    /**
     * Backs getUserInfo and setUserInfo only; doAuthention and isAuthention use their own bundle
     * argument, not this field.
     */
    private Bundle mUserInfo;

    @Override
    public void init(final Activity activity, Bundle config, final OnSdkResultListener onSdkResultListener) {
        // A null activity or any empty value among appkey, appsecret, cmbiId and channelid fails
        // at once through the listener argument, and no field is stored.
        if (activity==null||TextUtils.isEmpty(config.getString("appkey")) || TextUtils.isEmpty(config.getString("appsecret")) ||
                TextUtils.isEmpty(config.getString("cmbiId"))||TextUtils.isEmpty(config.getString("channelid"))){
            String param = "param is null,init failed";
            onSdkResultListener.onInitResult(false,param);
            return;
        }
        try {
            this.activity = activity;
            this.onSdkResultListener = onSdkResultListener;
            // The config is created once per instance, so a second init with different keys keeps
            // the values from the first.
            if (cyConfig == null)
                cyConfig = new CYConfig(activity, config.getString("appkey"), config.getString("appsecret"), config.getString("cmbiId"),
                        config.getString("channelid"), config.getBoolean("landscape"), config.getInt("debugmode"),
                        config.getBoolean("showlog"),config.getBoolean("onlyPhone"),config.getBoolean("mphoneAuth"),
                        config.getBoolean("isAccTypeShow"));

            ResourcesUtil.init(activity);
            AccountActivity.init(cyConfig, onSdkResultListener);
            CyNetwork.getInstance().init(activity, cyConfig);
            CYLog.setDebugLog(config.getBoolean("showlog"));
            // Storage gets the hidden-account flags as the config holds them now; the backend
            // values arrive later through accountShowParam in the callback below.
            CYStorageMaster.getInstance().initDB(activity, "cy_sdk.db",cyConfig.isAccTypeShow(),cyConfig.isHiddenCYAccount(),cyConfig.isHiddenDJAccount(),
                    cyConfig.isHiddenQQAccount(),cyConfig.isHiddenWXAccount(),cyConfig.isHiddenTYAccount(),cyConfig.isHiddenEYAccount());
            //初始化开关配置
            CYSwitchCogfig.getInstance().init(activity);

            // The init result is delivered asynchronously from here, so init returns before
            // onInitResult(true) is reported.
            FloatWindowManager.getInstance().init(activity, this, new FloatWindowListener() {
                @Override
                public void onSuccess(FloatWindow floatWindow) {
                    //初始时，设置隐藏账号；
                    cyConfig.setHiddenTYAccount(!floatWindow.isTouristslogin());
                    // Each hidden flag is the negation of a backend login switch; for example,
                    // isCyoulogin false sets hiddenEYAccount to true.
                    cyConfig.setHiddenEYAccount(!floatWindow.isCyoulogin());
                    cyConfig.setHiddenCYAccount(!floatWindow.isChangyoulogin());
                    cyConfig.setHiddenDJAccount(!floatWindow.isDjlogin());
                    cyConfig.setHiddenQQAccount(!floatWindow.isQqlogin());
                    cyConfig.setHiddenWXAccount(!floatWindow.isWechatlogin());
                    //设置隐藏账号，从后台配置获取
                    CYStorageMaster.getInstance().accountShowParam(!floatWindow.isChangyoulogin(),!floatWindow.isDjlogin(),!floatWindow.isQqlogin(),!floatWindow.isWechatlogin(),!floatWindow.isTouristslogin(),!floatWindow.isCyoulogin());
                    // Saved after the flags are updated, so the stored config holds the backend
                    // values.
                    CyConfigUtils.saveInitParam(activity,cyConfig);
                    // Set before the callback so that a caller who invokes login from inside
                    // onInitResult finds the SDK ready.
                    initSuccess = true;
                    onSdkResultListener.onInitResult(true, "init success");
                }
                @Override
                public void onError() {
                    initSuccess = false;
                    onSdkResultListener.onInitResult(false, "init failed");
                }
            });
        }catch (Exception e){
            // Only failures during the setup calls are caught here; the floating window's later
            // result comes through onError instead.
            e.printStackTrace();
            initSuccess = false;
            onSdkResultListener.onInitResult(false, "init failed");
        }

    }

    @Override
    public void login() {
        // AUTO_LOGIN is handled by AccountActivity, which received the config and this listener in
        // init.
        if (initSuccess){
            Intent intent = new Intent(activity, AccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("command", "AUTO_LOGIN");
            activity.startActivity(intent);
        }else {
            // Nothing is launched and the caller gets no callback, only a log line.
            Log.e("login","SDK初始化失败，无法login");
        }
    }

    @Override
    public void doAuthention(Activity activity, Bundle mUserInfo, final OnSdkAuthentionListener onSdkAuthentionListener) {
        // Without init, the caller learns of it through authFail and no activity is started.
        if (!initSuccess)
            onSdkAuthentionListener.authFail("未初始化成功！");
        else {
            // Missing keys arrive as null strings and isLoginUser as false, and they are passed to
            // AuthentionActivity as they are.
            if (mUserInfo!=null) {
                String accountId = mUserInfo.getString("accountId");
                String uid = mUserInfo.getString("uid");
                String token = mUserInfo.getString("token");
                 boolean isLoginUser = mUserInfo.getBoolean("isLoginUser");
                Intent intent = new Intent(activity, AuthentionActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("accountId", accountId);
                intent.putExtra("uid", uid);
                intent.putExtra("token", token);
                intent.putExtra("isLoginUser",isLoginUser);
                activity.startActivity(intent);
            } else{
                onSdkAuthentionListener.authFail("用户信息不能为空！");
            }

            // Registered on both branches, even after authFail for a null bundle, and it replaces
            // any earlier listener; each outcome from AuthentionActivity is forwarded unchanged to
            // the caller's listener.
            AuthentionActivity.setAuthentionListener(new OnSdkAuthentionListener() {
                @Override
                public void authSuccess() {
                    onSdkAuthentionListener.authSuccess();
                }
                @Override
                public void authFail(String msg) {
                    onSdkAuthentionListener.authFail(msg);
                }
                @Override
                public void authCancel() {
                    onSdkAuthentionListener.authCancel();
                }
            });
        }

    }

    @Override
    public Bundle getUserInfo() {
        return this.mUserInfo;
    }

    @Override
    public void setUserInfo(Bundle mUserInfo) {
        this.mUserInfo = mUserInfo;
    }

    @Override
    public void isAuthention(Context context, Bundle mUserInfo) {
        // A null bundle sends the request with an empty user id.
        String userid = "";
        if (mUserInfo!=null)
            userid = mUserInfo.getString("uid");
        String deviceid = SystemUtils.getDeviceId(context);
        String ip = NetWorkUtils.getLocalIpAddress(context);
         // The answer goes to the listener given to init, not to a parameter of this method.
         CyNetwork.getInstance().requestUserAuthenticationStatus(userid, deviceid, ip, new CyNetwork.OnRequestListener<Integer>() {
            @Override
            public void onSuccess(Integer authUser) {
                if (authUser!=null){
                    boolean userAuthentionResult;
                    // A response of 1 means authenticated, and any other non-null value means not.
                    // A null response produces no callback. onFailed logs the error and reports
                    // false.
                    if (authUser == 1){
                        userAuthentionResult =true;
                        onSdkResultListener.authentionReuslt(userAuthentionResult);
                    }else{
                        userAuthentionResult =false;
                        onSdkResultListener.authentionReuslt(userAuthentionResult);
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed request counts as not authenticated, so the game sees false in both
                // cases.
                CYLog.e(error);
                onSdkResultListener.authentionReuslt(false);
            }

            @Override
            public void onFinish() {
                // onFinish only logs and reports nothing.
                CYLog.d("onFinish");
            }
        });

    }


    @Override
    public void logout() {
        if (!initSuccess){
            Log.e("login","SDK初始化失败，无法logout");
        }else {
            // Only the first stored account is logged out. An empty or null list skips storage,
            // but the window is still hidden and onLogout is still reported.
            List<CYMGAccBean> accluses = CYStorageMaster.getInstance().getAccList();

            if (accluses != null && !accluses.isEmpty()) {
                CYStorageMaster.getInstance().logout(accluses.get(0));
            }
            //1.隐藏悬浮窗
            FloatWindowManager.getInstance().hide();
            //2.回调结果
            onSdkResultListener.onLogout();

        }

    }

    @Override
    public void switchUser() {
        if (!initSuccess){
            Log.e("login","SDK初始化失败，无法switchUser");
        }else {
            Intent intent = new Intent(activity,AccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("command","SWITCH_ACCOUNT");
            activity.startActivity(intent);
        }

    }


    @Override
    public void onTokenFailure() {
        // This does not check initSuccess; it marks the first stored account's token as failed and
        // does nothing when the list is empty.
        List<CYMGAccBean> accluses = CYStorageMaster.getInstance().getAccList();
        if (accluses != null && !accluses.isEmpty()) {
            CYStorageMaster.getInstance().tokenFailure(accluses.get(0));
        }
    }

    @Override
    public void userCenter() {
        if (!initSuccess){
            Log.e("login","SDK初始化失败，无法userCenter");
        }else {
            // Same launch as onFloatOpenUserCenter, but it requires a successful init.
            Intent intent = new Intent(activity,AccountActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("command","WEBVIEW_USER_CENTER");
            activity.startActivity(intent);
        }

    }

    @Override
    public void showFloatWindow(boolean isLogin,String t) {
        if (!initSuccess){
            Log.e("login","SDK初始化失败，无法showFloatWindow");
        }else {
            // true stores t as the voucher token and shows the window; false hides it and keeps
            // the previous token.
            if (isLogin){
                mToken = t;
                FloatWindowManager.getInstance().show();
            }else {
                FloatWindowManager.getInstance().hide();
            }
        }
    }

    @Override
    public void onResume() {
        // Lifecycle calls go straight to the floating window; onStop has nothing to forward.
        FloatWindowManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        FloatWindowManager.getInstance().onPause();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        FloatWindowManager.getInstance().onDestroy();
    }

    @Override
    public void setGameInfo(Bundle gameInfo) {
        // Each call replaces the stored reference; passing null makes the service center start
        // without user info.
        bundle = gameInfo;
    }

    @Override
    public void onFloatOpenUserCenter() {
        // The floating-window handlers skip the initSuccess check; this object is registered as
        // the handler with FloatWindowManager in init.
        Intent intent = new Intent(activity,AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("command","WEBVIEW_USER_CENTER");
        activity.startActivity(intent);
    }

    @Override
    public void onFloatOpenBBS() {
        Intent intent = new Intent(activity,AccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("command","WEBVIEW_BBS");
        activity.startActivity(intent);
    }

    @Override
    public void onFloatOpenMyVoucher() {
        // With no token from showFloatWindow, the first stored account's token is used and cached.
        // For example, after showFloatWindow(true, "a") the voucher page opens with "a", and a
        // cached token is reused even if the stored account changes.
        if (TextUtils.isEmpty(mToken)) {
            List<CYMGAccBean> accluses = CYStorageMaster.getInstance().getAccList();
            if (accluses != null && !accluses.isEmpty()) {
                mToken = accluses.get(0).getmToken();
            }
        }
        // Unlike the AccountActivity launches, this Intent adds no FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(activity,MyVoucherActivity.class);
        intent.putExtra("token", mToken);
        activity.startActivity(intent);
    }

    @Override
    public void onFloatOpenServiceCenter() {
        if (null != activity) {
            String mOid = "";
            List<CYMGAccBean> accluses = CYStorageMaster.getInstance().getAccList();
            if (accluses != null && !accluses.isEmpty()){
                mOid = accluses.get(0).getmUID();
            }
            // User info is sent only when both game info and a stored uid exist; otherwise the
            // plain start is used.
            if (bundle == null || TextUtils.isEmpty(mOid)){
                Log.d("CYSDK:","RampageSDK.start(activity)");
                RampageSDK.start(activity);
            }else {

                String roleID = bundle.getString("roleID");
                String vipLevel = bundle.getString("vipLevel");
                String serverID = bundle.getString("serverID");
                String roleName = bundle.getString("roleName");

                // The map carries the four role strings as extended info, and a key missing from
                // the bundle is stored as null.
                HashMap<String, String> map = new HashMap<>();

                map.put("roleID", roleID);
                map.put("vipLevel",vipLevel);
                map.put("serverID", serverID);
                map.put("roleName",roleName);

                // The builder's VIP level comes from the integer "roleLevel" (0 when absent),
                // while the string "vipLevel" travels only inside the map.
                RampageUserInfo userInfo = new RampageUserInfo.Builder()
                        .setAccount(mOid)
                        .setVipLevel(bundle.getInt("roleLevel"))
                        .setExtendInfo(map)
                        .build();
                Log.d("CYSDK:","RampageSDK.start(activity,userInfo)");
                RampageSDK.start(activity,userInfo);
            }
        }else{
            // A null activity means init never got past its parameter check, so nothing is
            // started.
            Log.e("CYSDK:","activity is null!");
        }

    }
}
