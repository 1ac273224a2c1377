/*
 * Common base for channels and plugins. It captures the application, configuration and game info
 * when the app is created and the activity when it is created, then hands control to abstract
 * hooks. Both entry points are final, so subclasses cannot skip the capture. The getters return
 * null until the matching entry point has run.
 */
package com.ixraro.mgp.sdk.platform.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ixraro.mgp.sdk.platform.bean.GameInfo;
import com.ixraro.mgp.sdk.platform.config.PlatformConfig;

public abstract class AbstractBase implements TemplateInterface {

    private Application application;
    private PlatformConfig config;
    private GameInfo gameInfo;
    private Activity activity;

    /**
     * Uses the runtime class, so each subclass reports its own fully qualified name.
     */
    public String name() {
        return this.getClass().getName();
    }

    @Override
    public final void onAppCreate(Application application, PlatformConfig config, GameInfo gameInfo) {
        this.application = application;
        this.config = config;
        this.gameInfo = gameInfo;
        onAppCreate();
    }

    protected abstract void onAppCreate();

    @Override
    public void onTerminate() {

    }

    @Override
    public final void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        onCreate(savedInstanceState);
    }

    protected abstract void onCreate(Bundle savedInstanceState);

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public PlatformConfig getConfig() {
        return config;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }


}
