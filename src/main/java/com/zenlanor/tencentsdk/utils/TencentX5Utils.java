/*
 * Starts the X5 web core with the speedy class loader setting, recording whether the X5 view came
 * up.
 */
package com.zenlanor.tencentsdk.utils;

import android.content.Context;

import com.ixraro.mgp.sdk.platform.utils.PlatformLog;
import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;

import java.util.HashMap;

/**
 * 加载腾讯x5内核类
 */

public class TencentX5Utils {

    private static final String TAG = "CYOU_H5_GAME";

    /**
     * Shared by all callers and updated only from the view-init callback.
     */
    private static boolean isInit = false;

    /**
     * Returns whatever isInit holds when this method returns. The callback sets it whenever the
     * SDK reports that view init has finished.
     */
    public static boolean initX5(Context context) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                isInit = b;
                PlatformLog.e(TAG, "是否启动腾讯X5内核:" + isInit);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
        return isInit;
    }


}
