/*
 * Declares the three Application-level callbacks, in the order Android calls them.
 */
package com.ixraro.mgp.sdk.platform.api;

import android.app.Application;
import android.content.Context;

/**
 * Application 生命周期接口，attachBaseContext 须最先调用
 */
public interface AppInterfaces {

    void attachBaseContext(Context base);

    void onAppCreate(Application application);

    void onTerminate();
}
