package com.zenlanor.rampage_android_sdk.util;

import android.os.Build;

/**
 * @description 设备号：由机型信息算出，同一台设备不变
 */

public class DeviceInfo {

    public static String getDeviceNo() {
        return Md5Util.md5Hex(Build.BRAND + Build.MODEL + Build.DEVICE + Build.PRODUCT + Build.FINGERPRINT);
    }
}
