/*
 * Connects the SDK's plugin lifecycle and its Cmbi logging interface to the MbiCenter analytics
 * singleton. The constructor initializes MbiCenter from the PlatformConfig, so every later
 * getInstance call relies on this object having been built first. Most logging methods forward
 * their arguments unchanged, while pageBtn and sdkInterface first check a stored per-account
 * switch. Of the activity lifecycle, only resume, stop and destroy are forwarded, and platform
 * actions such as login or pay do nothing here.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.cmbi.interfaces.MbiCenter;
import com.ixraro.mgp.sdk.cmbi.utils.storage.MbiNumberSharePreUtils;
import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.Cmbi;

public class CmbiPlugin extends AbstractPlugin implements Cmbi {

    /**
     * Kept only to read the statistics switch from shared preferences in pageBtn and sdkInterface.
     */
    private Context mContext;

    public CmbiPlugin(Context context, PlatformConfig config) {
        mContext = context;
        // Passes the log flag, app key, CMBI channel id, game version, SDK version and device id
        // once, and all later MbiCenter calls use these values.
        MbiCenter.init(context,
                config.isLog(),
                config.getParam().getAppKey(),
                config.getParam().getCmbiChannelId(),
                config.getAppVersionName(),
                config.getSdkConfig().getVersionName(),
                config.getDeviceId());
    }


    @Override
    public void startLog() {
        MbiCenter.getInstance().start();
    }

    @Override
    public void loginBtnLog() {
        MbiCenter.getInstance().loginBtn();
    }

    @Override
    public void loginLog(String accountId, int serverId, String userId) {
        MbiCenter.getInstance().login(accountId, serverId, userId);
    }

    @Override
    public void payBtnLog(int serverId, String roleId, int roleLevel, String userId) {
        MbiCenter.getInstance().payBtn(serverId, roleId, roleLevel, userId);
    }

    @Override
    public void registerBtnLog() {
        MbiCenter.getInstance().registerBtn();
    }

    @Override
    public void registerLog(String userId) {
        MbiCenter.getInstance().register(userId);
    }

    @Override
    public void crashError(String crashType, String errorType) {
        // Reached from the Bugly crash callback, which passes the numeric crash type converted to
        // a string.
        MbiCenter.getInstance().CrashError(crashType, errorType);
    }

    @Override
    public void pageBtn(String pageName, String btnName) {
        //判断此账号是否需要统计
        if (MbiNumberSharePreUtils.getInstance(mContext).getNewMbiSwicth()) {
            // When the switch is off, the click is not recorded at all.
            MbiCenter.getInstance().pageBtn(pageName, btnName);
        }
    }

    @Override
    public void sdkInterface(String interfaceName, String interfaceContent) {
        //判断此账号是否需要统计
        if (MbiNumberSharePreUtils.getInstance(mContext).getNewMbiSwicth()) {
            // Same per-account switch as pageBtn, so SDK interface calls are dropped for accounts
            // that are not tracked.
            MbiCenter.getInstance().sdkInterface(interfaceName, interfaceContent);
        }
    }

    @Override
    public void gameEvent(String event) {
        // Runs the base plugin's handling first, then tags the event with the game uid from
        // getGameInfo.
        super.gameEvent(event);
        MbiCenter.getInstance().gameEvent(getGameInfo().getGameUid(), event);
    }


    @Override
    protected void onAppCreate() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        // Only onResume, onStop and onDestroy reach MbiCenter, and the other lifecycle callbacks
        // in this class do nothing.
        MbiCenter.getInstance().onResume();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {
        MbiCenter.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        MbiCenter.getInstance().onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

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


    /**
     * The platform action hooks from here to the end are empty, because this plugin records logins
     * and payments only through loginLog and payBtnLog.
     */
    @Override
    public void login() {

    }

    @Override
    public void tokenVerify(boolean isSucturn) {

    }

    @Override
    public void enterServer() {

    }

    @Override
    public void gameStarted() {

    }

    @Override
    public void pay(String oid, Goods goods) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void exit() {

    }

    @Override
    public void switchUser() {

    }

    @Override
    public void userCenter() {

    }

    @Override
    public void serviceCenter() {

    }

    @Override
    public void roleUpgrade() {

    }

    @Override
    public void roleCreate() {

    }


    @Override
    public void replaceOrder() {

    }

    @Override
    public void fps(int fps) {

    }

}
