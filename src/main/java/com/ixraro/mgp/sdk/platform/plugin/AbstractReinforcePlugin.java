/*
 * Abstract plugin hooks for reinforcement: attachBaseContext receives the base context,
 * initReinforce the application, and securityJson returns a named asset's processed content as a
 * string.
 */
package com.ixraro.mgp.sdk.platform.plugin;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.base.AbstractPlugin;

/**
 * 加固插件基类，类名固定为 com.ixraro.mgp.sdk.platform.plugin.ReinforcePlugin
 */
public abstract class AbstractReinforcePlugin extends AbstractPlugin {

    public abstract void attachBaseContext(Context base);

    public abstract void initReinforce(Application application);

    /**
     * 读取加固后的配置文件内容
     */
    public abstract String securityJson(String assetName);
}
