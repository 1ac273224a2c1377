package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.bean.Goods;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

/**
 * 渠道与插件共同的事件模板，PluginDispatcher 按列表顺序逐个分发
 */
public interface TemplateInterface {

    void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo);

    void onTerminate();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void login();

    void showBindingView();

    void isAuthention();

    void otherVerify(boolean isAuth, String cyid, String channelUid);

    void tokenVerify(boolean isAuth);

    void baasTokenVerify(boolean isAuth);

    void enterServer();

    void gameStarted();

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
