/*
 * A static facade over one Core. The Application forwards its callbacks here, and game code
 * reaches the game, lifecycle and config interfaces through three accessors. All of them delegate
 * to the same instance.
 */
package com.ixraro.mgp.sdk.platform;

import android.app.Application;
import android.content.Context;

import com.ixraro.mgp.sdk.platform.api.ConfigInterface;
import com.ixraro.mgp.sdk.platform.api.GameInterface;
import com.ixraro.mgp.sdk.platform.api.LifecycleInterface;
import com.ixraro.mgp.sdk.platform.core.Core;

/**
 * 平台SDK入口，持有唯一的 Core。game()/lifecycle()/config() 在 onAppCreate 之前为 null
 */
public final class PlatformGame {

    /**
     * Created when the class is initialized and shared by every static method, so the accessors
     * return what attachBaseContext and onAppCreate set up.
     */
    private static final Core CORE = new Core();

    private PlatformGame() {
    }

    public static GameInterface game() {
        return CORE.getGameInterface();
    }

    public static LifecycleInterface lifecycle() {
        return CORE.getLifecycleInterface();
    }

    public static ConfigInterface config() {
        return CORE.getConfigInterface();
    }

    public static void attachBaseContext(Context base) {
        CORE.attachBaseContext(base);
    }

    public static void onAppCreate(Application application) {
        CORE.onAppCreate(application);
    }

    public static void onTerminate() {
        CORE.onTerminate();
    }
}
