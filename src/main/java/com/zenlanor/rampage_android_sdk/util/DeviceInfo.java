/*
 * Derives a device number as the lowercase MD5 hex of the build brand, model, device and product
 * strings, followed by the ANDROID_ID setting.
 */
package com.zenlanor.rampage_android_sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * @description 设备号：由机型与本机的 ANDROID_ID 算出，同一台设备不变，系统升级后也不变
 */

public class DeviceInfo {

    public static String getDeviceNo(Context context) {
        return Md5Util.md5Hex(Build.BRAND + Build.MODEL + Build.DEVICE + Build.PRODUCT
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
