/*
 * No-op implementation of the plugin contract: every method shown here has an empty body, so a
 * concrete plugin subclasses it and overrides only the events it needs. The methods form three
 * groups: the AbstractBase hooks and activity lifecycle events; game actions also found on
 * channels, such as login, pay and exit; and result notifications, such as initSuccess,
 * loginSuccess and payVerifySuccess. As a concrete class it can also be used as is, and then every
 * event is ignored.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.plugin.interfaces.CurrentcyPlugin;

/**
 * 插件基础类,包含了插件需要处理的具体事件.
 */
public class AbstractPlugin extends AbstractBase implements CurrentcyPlugin {

    /**
     * Both AbstractBase hooks are empty, but the final entry points still capture the application,
     * config, game info and activity before calling them.
     */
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

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void baasTokenVerify(boolean isAuth) {

    }

    @Override
    public void killGame() {

    }


    @Override
    public void login() {

    }

    @Override
    public void showBindingView() {

    }

    @Override
    public void isAuthention() {

    }

    @Override
    public void otherVerify(boolean isAuth, String cyid, String chelunuid) {

    }

    @Override
    public void tokenVerify(boolean isAuth) {

    }

    @Override
    public void enterServer() {

    }

    @Override
    public void gameStarted() {

    }


    /**
     * Takes the same paymethod and goods pair as the paySuccess, payFailed and payCancel
     * notifications below.
     */
    @Override
    public void pay(String paymethod, Goods goods) {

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

    @Override
    public void gameEvent(String gameEvent) {

    }

    @Override
    public void channelExtend(String callbackMethod, String json) {


    }

    @Override
    public void initSuccess() {

    }

    @Override
    public void initFailed() {

    }

    @Override
    public void loginSuccess(Bundle userInfo) {

    }

    @Override
    public void loginFailed() {

    }

    @Override
    public void loginCancel() {

    }

    @Override
    public void switchUserSuccess(Bundle userInfo) {

    }

    @Override
    public void switchUserFailed() {

    }

    @Override
    public void paySuccess(String paymethod, Goods goods) {

    }

    @Override
    public void payFailed(String paymethod, Goods goods) {

    }

    @Override
    public void payCancel(String paymethod, Goods goods) {

    }

    /**
     * The verify notifications carry a double amount instead of Goods: balance on success,
     * payMoney on failure.
     */
    @Override
    public void payVerifySuccess(String paymethod, double balance) {

    }

    @Override
    public void payVerifyFailed(String paymethod, double payMoney) {

    }

    @Override
    public void exitGame() {

    }

    @Override
    public void exitShowGameDialog() {

    }
}
