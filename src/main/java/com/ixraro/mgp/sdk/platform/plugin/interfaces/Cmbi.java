/*
 * Event-logging contract where each method records one event: start-up, login and register buttons
 * and results, pay clicks, crashes, page button taps and SDK interface calls.
 */
package com.ixraro.mgp.sdk.platform.plugin.interfaces;

/**
 * cmbi 统计打点
 */
public interface Cmbi {

    void startLog();

    void loginBtnLog();

    void loginLog(String accountId, int serverId, String userId);

    void payBtnLog(int serverId, String roleId, int roleLevel, String userId);

    void registerBtnLog();

    void registerLog(String userId);

    void crashError(String crashType, String errorType);

    void pageBtn(String pageName, String btnName);

    void sdkInterface(String interfaceName, String interfaceContent);
}
