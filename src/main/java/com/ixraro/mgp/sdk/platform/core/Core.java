/*
 * Application-level entry that builds the SDK: attachBaseContext fetches the PluginDispatcher
 * singleton and creates the game info and Baas holders, and onAppCreate, in the main process only,
 * sets up reinforcement, config, the game/lifecycle/config interfaces and Baas, then loads plugins
 * named in the config by reflection. The dispatcher, NetCenter and IP update are started last,
 * after plugins are registered. The calls must come in order: attachBaseContext sets the
 * dispatcher that onAppCreate and onTerminate use, and the interface getters return null until
 * onAppCreate has completed its setup.
 */
package com.ixraro.mgp.sdk.platform.core;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.ixraro.mgp.sdk.baas.bean.GameBaas;
import com.ixraro.mgp.sdk.baas.impl.BaasImpl;
import com.ixraro.mgp.sdk.platform.api.AppInterfaces;
import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.base.AbstractBase;
import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;
import com.ixraro.mgp.sdk.platform.network.NetCenter;
import com.ixraro.mgp.sdk.platform.plugin.AbstractCurrencyPlugin;
import com.ixraro.mgp.sdk.platform.plugin.AbstractReinforcePlugin;
import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.ixraro.mgp.sdk.update.utils.ResourcesUtil;
import com.ixraro.mgp.sdk.platform.utils.SystemUtils;

import org.json.JSONArray;

/**
 * 主要管理core的操作类
 */
public class Core implements AppInterfaces {

    private Application mApplication;
    private PlatformConfig mConfig;
    private GameInfo mGameInfo;
    private GameBaas mGameBaas;

    private PluginDispatcher mDispatcher;


    /**
     * Null until onAppCreate runs in the main process; the same holds for configInterface and
     * lifecycleInterface.
     */
    private GameInterface gameInterface;


    private ConfigInterface configInterface;


    private LifecycleInterface lifecycleInterface;


    @Override
    public void attachBaseContext(Context base) {
        PlatformLog.dd("attachBaseContext() -> Start");
        // The dispatcher is taken here, before onAppCreate, so that method and onTerminate depend
        // on this call having run first.
        mDispatcher = PluginDispatcher.getSingleton(base);

        // Created only when absent, so a repeated call keeps the existing instances that GameImpl
        // and the dispatcher share.
        if (mGameInfo == null) {
            mGameInfo = new GameInfo();
        }
        if (mGameBaas == null) {
            mGameBaas = new GameBaas();
        }

        mDispatcher.attachBaseContext(base);
        PlatformLog.dd("attachBaseContext() -> Complete");
    }

    @Override
    public void onAppCreate(Application application) {
        this.mApplication = application;
        // When the process name cannot be resolved, onAppCreate does nothing at all.
        String processName = SystemUtils.getProcessName(mApplication, android.os.Process.myPid());
        if (processName != null) {
            PlatformLog.dd("onAppCreate() -> Start");
            // Setup runs only in the process whose name equals the package name; other processes
            // just log an error.
            boolean defaultProcess = processName.equals(mApplication.getPackageName());
            if (!defaultProcess) {
                Log.e(mApplication.getPackageName(), "Current Process is not Application Main Process");
            } else {
                // The reinforce plugin comes from the dispatcher and is initialised before
                // resources and config, since PlatformConfig is built with it.
                AbstractReinforcePlugin reinforcePlugin = mDispatcher.getReinforcePlugin();
                if (reinforcePlugin != null) {
                    reinforcePlugin.initReinforce(application);
                }
                try {
                    ResourcesUtil.init(mApplication);
                    mConfig = new PlatformConfig(application, reinforcePlugin);
                    gameInterface = new GameImpl(application,
                            mConfig, mGameInfo, mDispatcher, mGameBaas);
                    lifecycleInterface = new LifecycleImpl(mDispatcher);
                    configInterface = new ConfigImpl(mConfig);

                    // Parameters are loaded after the interfaces are built; the log switch and
                    // Baas app id and channel id are read from them.
                    mConfig.initParam();
                    PlatformLog.setDebugLog(mConfig.isLog());
                    mGameBaas.setAppid(mConfig.getParam().getAppKey());
                    mGameBaas.setChannelId(mConfig.getParam().getChannelId());
                    BaasImpl.getInstance().init(application, mGameBaas);

                } catch (Exception e) {
                    PlatformLog.ee(e);
                    PlatformLog.ee("初始化参数失败");
                    // If the config object exists it is marked as failed and setup goes on; if its
                    // construction itself threw, the process is killed.
                    if (mConfig != null) {
                        mConfig.initFailed();
                    } else {
                        PlatformLog.ee("初始化参数失败:PlatformConfig is null !<killProcess>");
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }

                try {
                    // Plugin class names come from the "pluginClass" array; an exception on any
                    // entry stops loading of that and all later entries.
                    JSONArray jsonArray = mConfig.getPluginParam().getJSONArray("pluginClass");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String pluginClass = jsonArray.getString(i);
                        // The reinforce plugin is skipped because it is already obtained from the
                        // dispatcher above.
                        if ("com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin".equals(pluginClass))
                            continue;
                        Class<?> aClass = Class.forName(pluginClass);
                        PlatformLog.d("获取到插件：" + pluginClass);

                        // Each plugin needs a public no-arg constructor and must extend
                        // AbstractBase; it is registered both as an instance and under its class
                        // name.
                        AbstractBase abstractBase = (AbstractBase) aClass.newInstance();
                        mDispatcher.addPlugin(abstractBase);
                        mDispatcher.addPlugin(pluginClass, abstractBase);

                        // Currency plugins additionally get their resources initialised and are
                        // registered as the current plugin.
                        if (abstractBase instanceof AbstractCurrencyPlugin) {
                            AbstractCurrencyPlugin plugin = (AbstractCurrencyPlugin) abstractBase;

                            plugin.initCurrencyRes(application); //初始化插件文件

                            mDispatcher.addCurrentPlugin(plugin);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Runs after all plugins are registered, so the dispatcher's onAppCreate reaches
                // every loaded plugin.
                mDispatcher.onAppCreate(application, mConfig, mGameInfo);
                NetCenter.getInstance().initialize(application, mConfig);
                mConfig.attemptUpdateIp();
                PlatformLog.dd("onAppCreate() -> Complete");

            }
        }
    }

    @Override
    public void onTerminate() {
        PlatformLog.dd("onTerminate() -> Start");
        mDispatcher.onTerminate();
        PlatformLog.dd("onTerminate() -> Complete");
    }

    public GameInterface getGameInterface() {
        return gameInterface;
    }

    public ConfigInterface getConfigInterface() {
        return configInterface;
    }

    public LifecycleInterface getLifecycleInterface() {
        return lifecycleInterface;
    }

}
