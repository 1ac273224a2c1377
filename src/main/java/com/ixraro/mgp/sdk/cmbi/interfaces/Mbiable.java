/*
 * Statistics calls made by the game: init with app, version and device identity, lifecycle hooks
 * (start, onResume, onStop, onDestroy), and records for login, register, pay button, game events,
 * crashes, page buttons and SDK interface calls.
 */
package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;

/**
 * mbi 统计接口
 */
public interface Mbiable {

    void init(Context context, String appkey, String cmbiId, String gameVersionName,
            String sdkVersionName, String deviceId);

    void start();

    void login(String accountId, int serverId, String userId);

    void loginBtn();

    void gameEvent(String userId, String actionCode);

    void payBtn(int serverId, String roleId, int roleLevel, String userId);

    void registerBtn();

    void register(String userId);

    void onResume();

    void onStop();

    void onDestroy();

    void CrashError(String creashtype, String errertype);

    String getDeviceId();

    void pageBtn(String pageId, String buttonId);

    void sdkInterface(String interfaceName, String interfaceContent);
}
