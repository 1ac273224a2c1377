/*
 * Static logging wrappers: d and e write only after setDebugLog(true), while dd and ee always
 * write; one-argument forms use the tag "PlatformGame", and Throwable forms log an empty message
 * with the stack trace.
 */
package com.ixraro.mgp.sdk.platform.utils;

import android.util.Log;

/**
 * 平台日志。d/e 受开关控制（默认关闭），dd/ee 始终输出
 */
public class PlatformLog {

    /**
     * Process-wide switch shared by every caller; false until setDebugLog changes it.
     */
    private static boolean debugLog = false;

    public static final String TAG = "PlatformGame";

    public static void setDebugLog(boolean log) {
        debugLog = log;
    }

    public static void d(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debugLog) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (debugLog) {
            Log.e(tag, msg);
        }
    }

    public static void e(Throwable throwable) {
        if (debugLog) {
            Log.e(TAG, "", throwable);
        }
    }

    public static void dd(String msg) {
        Log.d(TAG, msg);
    }

    public static void ee(String msg) {
        Log.e(TAG, msg);
    }

    public static void ee(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void ee(Throwable throwable) {
        Log.e(TAG, "", throwable);
    }
}
