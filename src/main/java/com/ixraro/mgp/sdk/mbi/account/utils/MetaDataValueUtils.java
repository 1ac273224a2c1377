/*
 * Looks up a value in the app's manifest meta-data by key; both public getters differ only in the
 * key they pass.
 */
package com.ixraro.mgp.sdk.mbi.account.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 读取 AndroidManifest 中 application 的 meta-data（QQ、微信的 AppId）；没有时返回 null
 */
public class MetaDataValueUtils {

    public static String getTQAppId(Context context) {
        return getMetaData(context, "qq_app_id");
    }

    public static String getWeixinAppId(Context context) {
        return getMetaData(context, "weixin_app_id");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // 纯数字的值（如 QQ AppId）读出来是 Integer
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // String.valueOf turns an Integer such as 12345 into "12345", so callers get text or
            // null whatever type the value was stored as.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            CYLog.e(e);
            return null;
        }
    }
}
