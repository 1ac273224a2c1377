/*
 * Static helpers for process name, target SDK level and a persisted device id. getLocalDeviceId
 * computes the id once, saves it in the private preferences file "platform_device", and returns
 * the saved value on every later call.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.security.utils.SignUtils;

import java.util.List;
import java.util.UUID;

/**
 * 进程、目标版本与设备编号
 */
public class SystemUtils {

    private static final String SP_NAME = "platform_device";
    private static final String KEY_DEVICE_ID = "device_id";

    /**
     * 取 pid 对应的进程名，取不到时按主进程（包名）处理
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager or process list skips the search and falls back to the package
        // name.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Entries with an empty name are skipped, so the package-name fallback applies
                // instead.
                if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * targetSdkVersion 是否在 6.0（23）及以上
     */
    public static boolean targetSdkIsOverMarshmallow(Context context) {
        // Compares with 23 using >=, so a target of exactly 23 returns true.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * 设备编号：首次由 ANDROID_ID（取不到时随机）与 appKey 生成 MD5，之后读取保存的值，不为 null。
     * 不读 IMEI，afterPermission 不影响结果
     */
    public static String getLocalDeviceId(Context context, String appKey, boolean afterPermission) throws Exception {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String deviceId = sp.getString(KEY_DEVICE_ID, "");
        // A saved value is returned whatever appKey is passed later, so the appKey of the first
        // call fixes the id.
        if (TextUtils.isEmpty(deviceId)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(androidId)) {
                // A new random UUID is drawn whenever no id is saved and ANDROID_ID is empty; once
                // saved it stays fixed until the preferences are cleared.
                androidId = UUID.randomUUID().toString();
            }
            deviceId = SignUtils.stringToMD5(androidId + appKey);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // value, so the next call reads it.
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }
}
