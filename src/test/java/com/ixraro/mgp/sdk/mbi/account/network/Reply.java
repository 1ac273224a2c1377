/*
 * Collects one CyNetwork request's outcome: onSuccess fills ok, onFailed fills failed, and
 * onFinish sets the flag that await polls. initNetwork sets up the CyNetwork singleton from the
 * activity's config.
 */
package com.ixraro.mgp.sdk.mbi.account.network;

import android.app.Activity;

import com.ixraro.mgp.sdk.Await;
import com.ixraro.mgp.sdk.mbi.account.utils.CyConfigUtils;

/** One CyNetwork answer, waited for; and the network set up from the app's CYPlatform.json. */
public class Reply<T> implements CyNetwork.OnRequestListener<T> {
    public volatile T ok;
    public volatile String failed;
    private volatile boolean finished;

    public static void initNetwork(Activity activity) {
        CyNetwork.getInstance().init(activity, CyConfigUtils.newInitCyConfig(activity));
    }

    /**
     * Waits on onFinish only, so after it returns a caller checks ok or failed to see which way
     * the request went.
     */
    public Reply<T> await() throws Exception {
        Await.until(() -> finished);
        return this;
    }

    @Override
    public void onSuccess(T t) {
        ok = t;
    }

    @Override
    public void onFailed(String msg) {
        failed = msg;
    }

    @Override
    public void onFinish() {
        finished = true;
    }
}
