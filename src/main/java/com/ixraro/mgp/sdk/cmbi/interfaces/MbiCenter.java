/*
 * Static entry point that sets the MbiLog debug switch from the log flag, then passes the setup to
 * the MbiImpl singleton. getInstance returns that same singleton typed as Mbiable.
 */
package com.ixraro.mgp.sdk.cmbi.interfaces;

import android.content.Context;

import com.ixraro.mgp.sdk.cmbi.impl.MbiImpl;
import com.ixraro.mgp.sdk.cmbi.utils.MbiLog;

/**
 * mbi 统计入口
 */
public class MbiCenter {

    /**
     * 初始化，需先于其他调用
     */
    public static void init(Context context, boolean log, String appkey, String cmbiId,
            String gameVersionName, String sdkVersionName, String deviceId) {
        MbiLog.setDebug(log);
        MbiImpl.getInstance().init(context, appkey, cmbiId, gameVersionName, sdkVersionName,
                deviceId);
    }

    public static Mbiable getInstance() {
        return MbiImpl.getInstance();
    }
}
