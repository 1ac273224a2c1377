/*
 * Reads the service key and the secret key from the application's manifest meta-data. When the
 * bundle, the entry or the package lookup is missing, it returns the fallback text given for that
 * key.
 */
package com.zenlanor.rampage_android_sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * @description serviceKey / secretKey 取自 AndroidManifest 的 meta-data（rampage_service_key、rampage_secret_key），
 * 未配置时返回占位文字
 */

public class ServiceKeyProvider {

    public static String getServiceKey(Context context) {
        return metaData(context, "rampage_service_key", "请替换成您的serviceKey");
    }

    public static String getSecretKey(Context context) {
        return metaData(context, "rampage_secret_key", "请替换成您的secretKey");
    }

    private static String metaData(Context context, String name, String unset) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.getString returns null both when the entry is absent and when it was stored
            // as a non-string, such as a number in the manifest. An empty string then gets the
            // same fallback.
            String value = metaData == null ? null : metaData.getString(name);
            return value == null || value.length() == 0 ? unset : value;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only when the app's own package cannot be found, and the fallback is
            // returned instead of failing.
            return unset;
        }
    }
}
