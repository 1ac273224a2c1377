/*
 * Declares the events handed to each channel and plugin. It adds Application and game events to
 * the Activity callbacks it inherits.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Application;

import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 渠道与插件共同的事件模板，PluginDispatcher 按列表顺序逐个分发；生命周期回调与 LifecycleInterface 相同
 */
public interface TemplateInterface extends LifecycleInterface {

    /**
     * Unlike AppInterfaces.onAppCreate, this also receives the platform config and the game info.
     */
    void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo);

    void onTerminate();

    void login();

    void showBindingView();

    void isAuthention();

    void otherVerify(boolean isAuth, String cyid, String channelUid);

    void tokenVerify(boolean isAuth);

    void baasTokenVerify(boolean isAuth);

    /**
     * enterServer, gameStarted, roleUpgrade and roleCreate take no arguments here, unlike the
     * GameInterface calls that carry server and role values.
     */
    void enterServer();

    void gameStarted();

    /**
     * Payment reaches templates as a cpOrderId plus a Goods object.
     */
    void pay(String cpOrderId, Goods goods);

    void logout();

    void exit();

    void switchUser();

    void userCenter();

    void serviceCenter();

    void roleUpgrade();

    void roleCreate();

    void replaceOrder();

    void fps(int fps);

    void gameEvent(String eventId);

    void killGame();

    void channelExtend(String id, String params);
}
