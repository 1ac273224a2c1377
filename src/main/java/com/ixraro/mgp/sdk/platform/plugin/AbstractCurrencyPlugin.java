package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;

/**
 * 货币化插件基类，由 CYPlugin.json 的 pluginClass 列表加载
 */
public abstract class AbstractCurrencyPlugin extends AbstractPlugin {

    /**
     * 初始化插件资源，加载后立即调用
     */
    public abstract void initCurrencyRes(Application application);

    /**
     * 游戏经 currencyReqMet 调用插件的方法
     */
    public abstract void currencyReqMet(String method, String... params);
}
