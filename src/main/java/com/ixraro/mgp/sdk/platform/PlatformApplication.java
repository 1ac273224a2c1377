/*
 * Forwards the three Application callbacks it overrides to PlatformGame. super is called first in
 * attach and create, and last in terminate.
 */
package com.ixraro.mgp.sdk.platform;

import android.app.Application;
import android.content.Context;

/**
 * 平台SDK的 Application，在清单 application android:name 中声明
 */
public class PlatformApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so Core receives the base context before onAppCreate.
        PlatformGame.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PlatformGame.onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        PlatformGame.onTerminate();
        super.onTerminate();
    }
}
